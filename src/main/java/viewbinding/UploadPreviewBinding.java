package viewbinding;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_upload_preview, a picture upload box with its preview and loading view.
public final class UploadPreviewBinding {
  public final ConstraintLayout root;
  public final ConstraintLayout uploadContainer;
  /** The selfie listener's name for uploadContainer. */
  public final ConstraintLayout container;
  public final AppCompatImageView imgUploadIv;
  public final View load;
  public final AppCompatTextView loadedNameTv;

  public UploadPreviewBinding(ConstraintLayout root, ConstraintLayout uploadContainer,
      AppCompatImageView imgUploadIv, View load, AppCompatTextView loadedNameTv) {
    this.root = root;
    this.uploadContainer = uploadContainer;
    this.container = uploadContainer;
    this.imgUploadIv = imgUploadIv;
    this.load = load;
    this.loadedNameTv = loadedNameTv;
  }

  public static UploadPreviewBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.uploadContainer;
      ConstraintLayout uploadContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadContainer == null) break missingId;
      id = R.id.imgUploadIv;
      AppCompatImageView imgUploadIv = ViewBindings.findChildViewById(rootView, id);
      if (imgUploadIv == null) break missingId;
      id = R.id.load;
      View load = ViewBindings.findChildViewById(rootView, id);
      if (load == null) break missingId;
      id = R.id.loadedNameTv;
      AppCompatTextView loadedNameTv = ViewBindings.findChildViewById(rootView, id);
      if (loadedNameTv == null) break missingId;
      return new UploadPreviewBinding((ConstraintLayout) rootView, uploadContainer, imgUploadIv,
          load, loadedNameTv);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
