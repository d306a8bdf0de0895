package app.compat;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import bindings.ProfileHeaderBinding;
import com.google.android.gms.measurement.internal.G1_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.imageview.ShapeableImageView;

// Holds small screens and rows (banner row, consent sheet, profile details, policies, QR sheet, Singpass web view, KYC selection sheet) that the screens bind themselves.
/**
 * Each constructor fills only its own layout's fields; the others stay null. kind is the number
 * the caller passed to tell the layouts apart.
 */
public final class FragmentQrCodeBinding {
  public final int kind;
  public View root;
  public View rootView;
  public AppCompatImageView imageView;
  public Button button;
  public ProfileHeaderBinding key;
  public RecyclerView rvList;
  public MaterialButton btnTerms;
  public c_2 toolbar;
  public c_2 qrCodeBinding;
  public ContentLoadingProgressBar progressBar;
  public WebView webView;
  public MaterialButton actionButton;
  public G1_2 videoGuide;

  /** Home banner row. */
  public FragmentQrCodeBinding(ConstraintLayout root, int kind, ShapeableImageView imageView) {
    this.kind = kind;
    this.root = root;
    this.rootView = root;
    this.imageView = imageView;
  }

  /** Consent bottom sheet. */
  public FragmentQrCodeBinding(FrameLayout root, int kind, Button button) {
    this.kind = kind;
    this.root = root;
    this.button = button;
  }

  /** Profile details: header and list. */
  public FragmentQrCodeBinding(ConstraintLayout root, ProfileHeaderBinding key,
      RecyclerView rvList, int kind) {
    this.kind = kind;
    this.root = root;
    this.key = key;
    this.rvList = rvList;
  }

  /** Policies: terms button and toolbar. */
  public FragmentQrCodeBinding(ConstraintLayout root, MaterialButton btnTerms, c_2 toolbar,
      int kind) {
    this.kind = kind;
    this.root = root;
    this.btnTerms = btnTerms;
    this.toolbar = toolbar;
  }

  /** QR code sheet: toolbar and QR image. */
  public FragmentQrCodeBinding(ConstraintLayout root, c_2 qrCodeBinding,
      AppCompatImageView imageView, int kind) {
    this.kind = kind;
    this.root = root;
    this.qrCodeBinding = qrCodeBinding;
    this.imageView = imageView;
  }

  /** Singpass web view. */
  public FragmentQrCodeBinding(ConstraintLayout root, ContentLoadingProgressBar progressBar,
      WebView webView, int kind) {
    this.kind = kind;
    this.root = root;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  /** KYC selection sheet: action button and video guide row. */
  public FragmentQrCodeBinding(FrameLayout root, MaterialButton actionButton, G1_2 videoGuide,
      int kind) {
    this.kind = kind;
    this.root = root;
    this.actionButton = actionButton;
    this.videoGuide = videoGuide;
  }
}
