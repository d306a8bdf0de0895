package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.imageview.ShapeableImageView;

// Holds the passport image upload screen, which its fragment binds.
public final class FragmentPassportImageUploadBinding {
  public final ConstraintLayout root;
  public final c_2 uploadQrView;
  public final ButtonBinding saveButtonLayout;
  public final AppCompatImageView ivDeleteTransactionImage1;
  public final ImageView backgroundImageView;
  public final ShapeableImageView previewImageView;
  public final ContentLoadingProgressBar progressBar;
  public final ProgressBar progressBar1;
  public final AppCompatTextView infoButton;
  public final AppCompatTextView passportImageLabel;
  public final AppCompatTextView passportImageInfo;
  public final View passportImagePlaceholderRoot;
  /**
   * The image-load listener's names for ivDeleteTransactionImage1 (the action shown once a picture
   * has loaded), passportImagePlaceholderRoot and progressBar1.
   */
  public final AppCompatImageView imageView;
  public final View placeholder;
  public final ProgressBar progress;

  public FragmentPassportImageUploadBinding(ConstraintLayout root, c_2 uploadQrView,
      ButtonBinding saveButtonLayout, AppCompatImageView ivDeleteTransactionImage1,
      ImageView backgroundImageView, ShapeableImageView previewImageView,
      ContentLoadingProgressBar progressBar, ProgressBar progressBar1,
      AppCompatTextView infoButton, AppCompatTextView passportImageLabel,
      AppCompatTextView passportImageInfo, View passportImagePlaceholderRoot) {
    this.root = root;
    this.uploadQrView = uploadQrView;
    this.saveButtonLayout = saveButtonLayout;
    this.ivDeleteTransactionImage1 = ivDeleteTransactionImage1;
    this.backgroundImageView = backgroundImageView;
    this.previewImageView = previewImageView;
    this.progressBar = progressBar;
    this.progressBar1 = progressBar1;
    this.infoButton = infoButton;
    this.passportImageLabel = passportImageLabel;
    this.passportImageInfo = passportImageInfo;
    this.passportImagePlaceholderRoot = passportImagePlaceholderRoot;
    this.imageView = ivDeleteTransactionImage1;
    this.placeholder = passportImagePlaceholderRoot;
    this.progress = progressBar1;
  }
}
