package databinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBindings;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;

// Holds fragment_date_of_birth (inflate), fragment_payment_option (inflatePaymentOption) and the remittance creation failure screen, which its fragment binds.
/**
 * Each constructor or binder fills only its own layout's fields; the others stay null.
 */
public final class DateOfBirthBinding {
  public ConstraintLayout root;
  public AppCompatTextView titleText;
  // fragment_date_of_birth
  public QrCodeViewBinding qrCodeBinding;
  public ButtonBinding buttonBinding;
  public DatePicker datePicker;
  public AppCompatTextView dateText;
  public ImageView heroImage;
  public AppCompatTextView subtitleText;
  public AppCompatTextView videoLink;
  public RadioButton maleRadioButton;
  public RadioButton femaleRadioButton;
  public ContentLoadingProgressBar progress;
  // fragment_payment_option
  public QrCodeViewBinding infoCard;
  public MaterialButton payLaterButton;
  public MaterialButton payNowButton;
  public AppCompatTextView bookingIdText;
  public AppCompatTextView bookingDateText;
  public AppCompatTextView priceText;
  public AppCompatTextView routeText;
  // remittance creation failure
  public MaterialButton retryButton;
  public MaterialButton continueButton;
  public AppCompatImageView closeImage;
  public AppCompatImageView statusImage;
  public AppCompatTextView nameText;
  public AppCompatTextView accountText;
  public AppCompatTextView messageText;
  public AppCompatTextView noteText;
  /** The rate observer's names for messageText and noteText. */
  public AppCompatTextView destinationAmount;
  public AppCompatTextView deliveryFee;

  private DateOfBirthBinding(ConstraintLayout root) {
    this.root = root;
  }

  public DateOfBirthBinding(ConstraintLayout root, MaterialButton retryButton,
      MaterialButton continueButton, AppCompatImageView closeImage,
      AppCompatImageView statusImage, AppCompatTextView nameText, AppCompatTextView titleText,
      AppCompatTextView accountText, AppCompatTextView messageText, AppCompatTextView noteText) {
    this.root = root;
    this.retryButton = retryButton;
    this.continueButton = continueButton;
    this.closeImage = closeImage;
    this.statusImage = statusImage;
    this.nameText = nameText;
    this.titleText = titleText;
    this.accountText = accountText;
    this.messageText = messageText;
    this.noteText = noteText;
    this.destinationAmount = messageText;
    this.deliveryFee = noteText;
  }

  public static DateOfBirthBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date_of_birth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds fragment_date_of_birth. */
  public static DateOfBirthBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.qrCodeBinding;
      View qrCodeBinding = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeBinding == null) break missingId;
      id = R.id.buttonBinding;
      View buttonBinding = ViewBindings.findChildViewById(rootView, id);
      if (buttonBinding == null) break missingId;
      id = R.id.datePicker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) break missingId;
      id = R.id.dateText;
      AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) break missingId;
      id = R.id.heroImage;
      ImageView heroImage = ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) break missingId;
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) break missingId;
      id = R.id.videoLink;
      AppCompatTextView videoLink = ViewBindings.findChildViewById(rootView, id);
      if (videoLink == null) break missingId;
      id = R.id.maleRadioButton;
      RadioButton maleRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (maleRadioButton == null) break missingId;
      id = R.id.femaleRadioButton;
      RadioButton femaleRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (femaleRadioButton == null) break missingId;
      id = R.id.progress;
      ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) break missingId;
      DateOfBirthBinding binding = new DateOfBirthBinding((ConstraintLayout) rootView);
      binding.qrCodeBinding = QrCodeViewBinding.bind(qrCodeBinding);
      binding.buttonBinding = new ButtonBinding(27, (MaterialButton) buttonBinding);
      binding.datePicker = datePicker;
      binding.dateText = dateText;
      binding.heroImage = heroImage;
      binding.titleText = titleText;
      binding.subtitleText = subtitleText;
      binding.videoLink = videoLink;
      binding.maleRadioButton = maleRadioButton;
      binding.femaleRadioButton = femaleRadioButton;
      binding.progress = progress;
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  /** Inflates fragment_payment_option, which inflate can't tell apart. */
  public static DateOfBirthBinding inflatePaymentOption(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_payment_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bindPaymentOption(root);
  }

  /** Binds fragment_payment_option. */
  public static DateOfBirthBinding bindPaymentOption(View rootView) {
    int id;
    missingId: {
      id = R.id.infoCard;
      View infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) break missingId;
      id = R.id.payLaterButton;
      MaterialButton payLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (payLaterButton == null) break missingId;
      id = R.id.payNowButton;
      MaterialButton payNowButton = ViewBindings.findChildViewById(rootView, id);
      if (payNowButton == null) break missingId;
      id = R.id.bookingIdText;
      AppCompatTextView bookingIdText = ViewBindings.findChildViewById(rootView, id);
      if (bookingIdText == null) break missingId;
      id = R.id.bookingDateText;
      AppCompatTextView bookingDateText = ViewBindings.findChildViewById(rootView, id);
      if (bookingDateText == null) break missingId;
      id = R.id.priceText;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) break missingId;
      id = R.id.routeText;
      AppCompatTextView routeText = ViewBindings.findChildViewById(rootView, id);
      if (routeText == null) break missingId;
      DateOfBirthBinding binding = new DateOfBirthBinding((ConstraintLayout) rootView);
      binding.infoCard = QrCodeViewBinding.bind(infoCard);
      binding.payLaterButton = payLaterButton;
      binding.payNowButton = payNowButton;
      binding.bookingIdText = bookingIdText;
      binding.bookingDateText = bookingDateText;
      binding.priceText = priceText;
      binding.routeText = routeText;
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
