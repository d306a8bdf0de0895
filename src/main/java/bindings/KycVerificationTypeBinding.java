package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.c_2;
import com.google.android.material.imageview.ShapeableImageView;
import me.relex.circleindicator.CircleIndicator3;

// Holds two rows (help video, bank search result) and four screens (language selection, HitPay success, KYC type, onboarding) that their callers bind.
/**
 * Each constructor fills only its own layout's fields; the others stay null. kind is the number
 * the caller passed to tell the layouts apart.
 */
public final class KycVerificationTypeBinding {
  public final int kind;
  public final ConstraintLayout rootLayout;
  public AppCompatTextView titleText;
  // help video row
  public ShapeableImageView image;
  public ImageView icon;
  public View divider;
  /** The image-load listener's name for image. */
  public ShapeableImageView avatar;
  // bank search result row
  public AppCompatImageView imageIcon;
  public AppCompatTextView textViewTitle;
  public AppCompatTextView textViewSubtitle;
  public View line;
  // language selection
  public ButtonBinding continueButton;
  public ImageView backButton;
  public AppCompatTextView banglaOption;
  public AppCompatTextView englishOption;
  // HitPay success
  public MaterialButton button;
  public MaterialButton btnTicketDetails;
  public MaterialButton btnWhenReceiveMoney;
  public AppCompatImageView imageView;
  public AppCompatTextView textView;
  // KYC type selection
  public ConstraintLayout offlineOption;
  public ConstraintLayout onlineOption;
  public c_2 cardBinding;
  public ImageView illustration;
  public ProgressBar progressBar;
  // onboarding
  public MaterialButton homeButton;
  public MaterialButton loginButton;
  public CircleIndicator3 indicator;
  public RecyclerView recyclerView;
  public ProgressBar progress;
  /** The observers' names for indicator, recyclerView and progress. */
  public CircleIndicator3 circleIndicator;
  public CircleIndicator3 remittanceSliderIndicator;
  public RecyclerView remittanceBannerRV;

  private KycVerificationTypeBinding(ConstraintLayout rootLayout, int kind) {
    this.rootLayout = rootLayout;
    this.kind = kind;
  }

  /** Help video row. */
  public KycVerificationTypeBinding(ConstraintLayout rootLayout, ShapeableImageView image,
      ImageView icon, AppCompatTextView titleText, View divider, int kind) {
    this(rootLayout, kind);
    this.image = image;
    this.avatar = image;
    this.icon = icon;
    this.titleText = titleText;
    this.divider = divider;
  }

  /** Bank search result row. */
  public KycVerificationTypeBinding(ConstraintLayout rootLayout, AppCompatImageView imageIcon,
      AppCompatTextView textViewTitle, AppCompatTextView textViewSubtitle, View line, int kind) {
    this(rootLayout, kind);
    this.imageIcon = imageIcon;
    this.textViewTitle = textViewTitle;
    this.textViewSubtitle = textViewSubtitle;
    this.line = line;
  }

  /** Language selection. */
  public KycVerificationTypeBinding(ConstraintLayout rootLayout, ButtonBinding continueButton,
      ImageView backButton, AppCompatTextView titleText, AppCompatTextView banglaOption,
      AppCompatTextView englishOption, int kind) {
    this(rootLayout, kind);
    this.continueButton = continueButton;
    this.backButton = backButton;
    this.titleText = titleText;
    this.banglaOption = banglaOption;
    this.englishOption = englishOption;
  }

  /** HitPay success. */
  public KycVerificationTypeBinding(ConstraintLayout rootLayout, MaterialButton button,
      MaterialButton btnTicketDetails, MaterialButton btnWhenReceiveMoney,
      AppCompatImageView imageView, AppCompatTextView textView, int kind) {
    this(rootLayout, kind);
    this.button = button;
    this.btnTicketDetails = btnTicketDetails;
    this.btnWhenReceiveMoney = btnWhenReceiveMoney;
    this.imageView = imageView;
    this.textView = textView;
  }

  /** KYC type selection. */
  public KycVerificationTypeBinding(ConstraintLayout rootLayout, ConstraintLayout offlineOption,
      ConstraintLayout onlineOption, c_2 cardBinding, ImageView illustration,
      ProgressBar progressBar, int kind) {
    this(rootLayout, kind);
    this.offlineOption = offlineOption;
    this.onlineOption = onlineOption;
    this.cardBinding = cardBinding;
    this.illustration = illustration;
    this.progressBar = progressBar;
  }

  /** Onboarding. */
  public KycVerificationTypeBinding(ConstraintLayout rootLayout, MaterialButton homeButton,
      MaterialButton loginButton, CircleIndicator3 indicator, RecyclerView recyclerView,
      ProgressBar progress, int kind) {
    this(rootLayout, kind);
    this.homeButton = homeButton;
    this.loginButton = loginButton;
    this.indicator = indicator;
    this.recyclerView = recyclerView;
    this.progress = progress;
    this.progressBar = progress;
    this.circleIndicator = indicator;
    this.remittanceSliderIndicator = indicator;
    this.remittanceBannerRV = recyclerView;
  }
}
