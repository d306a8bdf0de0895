package viewbinding;

import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.datepicker.c_2;

// Holds the previous bookings screen and the passport selfie preview screen, which their fragments bind.
/**
 * Each constructor fills only its own screen's fields; the others stay null.
 */
public final class IncludeCardBinding {
  public ConstraintLayout root;
  // previous bookings
  public AppCompatImageView imageView;
  public ProgressBar progressBar;
  public RecyclerView recyclerView;
  public AppCompatTextView textView;
  /** The bookings observer's names for textView and imageView. */
  public AppCompatTextView emptyText;
  public AppCompatImageView emptyImage;
  // passport selfie preview
  public ButtonBinding includeContinue;
  public c_2 retake;
  public ProgressBar passportPictureProgressBar;
  public UploadPreviewBinding uploadLayout;
  /** The selfie listener's names for uploadLayout and passportPictureProgressBar. */
  public UploadPreviewBinding selfieItem;
  public ProgressBar selfieProgress;

  public IncludeCardBinding(ConstraintLayout root, AppCompatImageView imageView,
      ProgressBar progressBar, RecyclerView recyclerView, AppCompatTextView textView) {
    this.root = root;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.emptyText = textView;
    this.emptyImage = imageView;
  }

  public IncludeCardBinding(ConstraintLayout root, ButtonBinding includeContinue, c_2 retake,
      ProgressBar passportPictureProgressBar, UploadPreviewBinding uploadLayout) {
    this.root = root;
    this.includeContinue = includeContinue;
    this.retake = retake;
    this.passportPictureProgressBar = passportPictureProgressBar;
    this.uploadLayout = uploadLayout;
    this.selfieItem = uploadLayout;
    this.selfieProgress = passportPictureProgressBar;
  }
}
