/*
 * Holds a button and an image view from one layout. Both constructors drop the scroll-view root
 * and store the same two fields.
 */
package viewbinding;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

public final class ButtonImageBinding {
  public final AppCompatButton button;
  public final AppCompatImageView image;

  public ButtonImageBinding(NestedScrollView ignoredRoot, AppCompatButton button, AppCompatImageView image) {
    this.button = button;
    this.image = image;
  }

  /**
   * Only the argument order differs from the constructor above, so the image can be passed first.
   */
  public ButtonImageBinding(NestedScrollView ignoredRoot, AppCompatImageView image, AppCompatButton button) {
    this.image = image;
    this.button = button;
  }
}
