/*
 * Binds one of two layouts, each holding an image view and a text view under different IDs;
 * bindPrimary and bindSecondary follow the same steps. Each looks up the image first and then the
 * text, and reports the first one missing. The root is checked by a cast but not stored, because
 * the constructor takes only the two views.
 */
package viewbinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;

public final class ImageTextBinding {
  public final AppCompatImageView image;
  public final AppCompatTextView text;

  public static ImageTextBinding bindPrimary(View root) {
    // id always holds the ID being looked up, so the failure message names the missing view. If
    // the image is found but the text is not, id has already moved to the second value when the
    // exception is built.
    int id = 2131362610;
    AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(root, 2131362610);
    if (image != null) {
      id = 2131363431;
      AppCompatTextView text = (AppCompatTextView) ViewBindings.findChildViewById(root, 2131363431);
      if (text != null) {
        // the root must be a ConstraintLayout
        ConstraintLayout layout = (ConstraintLayout) root;
        return new ImageTextBinding(image, text);
      }
    }
    // Reached only when a lookup returned null. getResourceName turns the numeric ID into its
    // resource name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Same steps as bindPrimary with a different pair of IDs, so the layout must contain both of
   * these views to bind.
   */
  public static ImageTextBinding bindSecondary(View root) {
    int id = 2131362678;
    AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(root, 2131362678);
    if (image != null) {
      id = 2131363747;
      AppCompatTextView text = (AppCompatTextView) ViewBindings.findChildViewById(root, 2131363747);
      if (text != null) {
        // the root must be a ConstraintLayout
        ConstraintLayout layout = (ConstraintLayout) root;
        return new ImageTextBinding(image, text);
      }
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public ImageTextBinding(AppCompatImageView image, AppCompatTextView text) {
    this.image = image;
    this.text = text;
  }
}
