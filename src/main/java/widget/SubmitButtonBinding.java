package widget;

import com.google.android.material.button.MaterialButton;

// Holds the manual KYC form's submit button include (the fragment looks it up).
public final class SubmitButtonBinding {
  public final MaterialButton btnSubmit;

  public SubmitButtonBinding(MaterialButton btnSubmit) {
    this.btnSubmit = btnSubmit;
  }
}
