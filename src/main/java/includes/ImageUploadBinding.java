package includes;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

// Holds layout_image_upload, the titled picture picker with preview and upload button.
public final class ImageUploadBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView titleText;
  public final ConstraintLayout container;
  public final ShapeableImageView previewImage;
  public final MaterialButton uploadButton;

  public ImageUploadBinding(ConstraintLayout root, AppCompatTextView titleText,
      ConstraintLayout container, ShapeableImageView previewImage, MaterialButton uploadButton) {
    this.root = root;
    this.titleText = titleText;
    this.container = container;
    this.previewImage = previewImage;
    this.uploadButton = uploadButton;
  }

  public static ImageUploadBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) break missingId;
      id = R.id.previewImage;
      ShapeableImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) break missingId;
      id = R.id.uploadButton;
      MaterialButton uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) break missingId;
      return new ImageUploadBinding((ConstraintLayout) rootView, titleText, container,
          previewImage, uploadButton);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
