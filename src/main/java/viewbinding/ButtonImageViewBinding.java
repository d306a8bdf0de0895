/*
 * Holds a MaterialButton and an image view from one layout. The constructor keeps those two and
 * does not store the ConstraintLayout root it receives first.
 */
package viewbinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class ButtonImageViewBinding {
  public final MaterialButton button;
  public final AppCompatImageView image;

  public ButtonImageViewBinding(ConstraintLayout ignoredRoot, MaterialButton button,
      AppCompatImageView image) {
    this.button = button;
    this.image = image;
  }
}
