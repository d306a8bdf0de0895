package databinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

// Holds the passport expiry alert dialog, which its fragment binds.
public final class IncludeCardBinding {
  public final ConstraintLayout root;
  public final AppCompatButton actionButton;
  public final AppCompatImageView iconImage;
  public final AppCompatImageView closeButton;
  public final AppCompatTextView titleText;

  public IncludeCardBinding(ConstraintLayout root, AppCompatButton actionButton,
      AppCompatImageView iconImage, AppCompatImageView closeButton, AppCompatTextView titleText) {
    this.root = root;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.closeButton = closeButton;
    this.titleText = titleText;
  }
}
