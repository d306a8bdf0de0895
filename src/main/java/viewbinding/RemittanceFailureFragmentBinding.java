package viewbinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

// Holds the Singpass verification failure screen, which its fragment binds.
public final class RemittanceFailureFragmentBinding {
  public final ConstraintLayout root;
  public final MaterialButton btnCancel;
  public final MaterialButton btnRetry;
  public final AppCompatImageView ivClose;

  public RemittanceFailureFragmentBinding(ConstraintLayout root, MaterialButton btnCancel,
      MaterialButton btnRetry, AppCompatImageView ivClose) {
    this.root = root;
    this.btnCancel = btnCancel;
    this.btnRetry = btnRetry;
    this.ivClose = ivClose;
  }
}
