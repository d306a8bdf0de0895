package bindings;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.datepicker.c_2;

// Holds the Singpass verification success screen, which its fragment binds.
public final class SingpassVerificationSuccessFragmentBinding {
  public final ConstraintLayout root;
  public final c_2 CustomToolBarSingpass;

  public SingpassVerificationSuccessFragmentBinding(ConstraintLayout root, c_2 toolbar) {
    this.root = root;
    this.CustomToolBarSingpass = toolbar;
  }
}
