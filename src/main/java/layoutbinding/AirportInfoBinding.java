package layoutbinding;

import android.widget.RadioButton;

// Holds the two gender radio buttons the gender listener reads; no caller builds one yet.
public final class AirportInfoBinding {
  public final RadioButton maleRadioButton;
  public final RadioButton femaleRadioButton;

  public AirportInfoBinding(RadioButton maleRadioButton, RadioButton femaleRadioButton) {
    this.maleRadioButton = maleRadioButton;
    this.femaleRadioButton = femaleRadioButton;
  }
}
