/*
 * Holds a primary button, a secondary button and an image from one layout, dropping the
 * ConstraintLayout root. Both buttons are MaterialButtons, so swapping them at a call site still
 * compiles.
 */
package viewbinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class TwoButtonBinding {
  public final AppCompatImageView image;
  public final MaterialButton secondaryButton;
  public final MaterialButton primaryButton;

  public TwoButtonBinding(ConstraintLayout ignoredRoot, MaterialButton primaryButton,
      MaterialButton secondaryButton, AppCompatImageView image) {
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.image = image;
  }
}
