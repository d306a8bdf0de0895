package screenbinding;

import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.wrapper.ButtonBinding;

// Holds the region selection screen (Bangladesh, Malaysia, Singapore), which its fragment binds.
public final class DayItemBinding {
  public final ConstraintLayout root;
  public final ButtonBinding buttonBinding;
  public final ImageView closeIcon;
  public final RadioButton bdRadio;
  public final RadioButton myRadio;
  public final RadioButton sgRadio;
  public final RadioGroup radioGroup;

  public DayItemBinding(ConstraintLayout root, ButtonBinding buttonBinding, ImageView closeIcon,
      RadioButton bdRadio, RadioButton myRadio, RadioButton sgRadio, RadioGroup radioGroup) {
    this.root = root;
    this.buttonBinding = buttonBinding;
    this.closeIcon = closeIcon;
    this.bdRadio = bdRadio;
    this.myRadio = myRadio;
    this.sgRadio = sgRadio;
    this.radioGroup = radioGroup;
  }
}
