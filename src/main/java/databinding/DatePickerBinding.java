package databinding;

import android.gozayaan.hometown.R;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.c_2;
import includes.IncludeCardBinding;

// Holds item_flight_gateway_option (bind), and the NETS card screen and passport expiry screen, which their fragments bind.
/**
 * Each constructor or bind fills only its own layout's fields; the others stay null.
 */
public final class DatePickerBinding {
  public ConstraintLayout root;
  public ProgressBar progressBar;
  // NETS card screen
  public MaterialButton btnRegister;
  public MaterialButton btnLinkCard;
  public ConstraintLayout layoutNoCard;
  public ConstraintLayout layoutCard;
  public ConstraintLayout layoutAddCard;
  public c_2 toolbar;
  public IncludeCardBinding cardInfo;
  public AppCompatTextView tvNetsCard;
  public AppCompatTextView tvAddCard;
  // passport expiry screen
  public c_2 qrCode;
  public DatePicker datePicker;
  public ButtonBinding buttonBinding;
  public ImageView bannerImage;
  public AppCompatTextView subtitleText;
  public AppCompatTextView dateText;
  public TextView titleText;
  public AppCompatTextView videoLink;
  public AppCompatTextView helperText;
  /** The state observer's name for progressBar. */
  public ProgressBar progress;
  // item_flight_gateway_option
  public ConstraintLayout optionLayout;
  public AppCompatImageView iconImageView;
  public AppCompatTextView titleTextView;
  public AppCompatTextView descriptionTextView;
  public AppCompatTextView actionTextView;
  public AppCompatTextView cardInfoTextView;
  public AppCompatTextView savedCardTextView;
  public AppCompatTextView addCardTextView;

  public DatePickerBinding(ConstraintLayout root, MaterialButton btnRegister,
      MaterialButton btnLinkCard, ConstraintLayout layoutNoCard, ConstraintLayout layoutCard,
      ConstraintLayout layoutAddCard, c_2 toolbar, IncludeCardBinding cardInfo,
      ProgressBar progressBar, AppCompatTextView tvNetsCard, AppCompatTextView tvAddCard) {
    this.root = root;
    this.btnRegister = btnRegister;
    this.btnLinkCard = btnLinkCard;
    this.layoutNoCard = layoutNoCard;
    this.layoutCard = layoutCard;
    this.layoutAddCard = layoutAddCard;
    this.toolbar = toolbar;
    this.cardInfo = cardInfo;
    this.progressBar = progressBar;
    this.tvNetsCard = tvNetsCard;
    this.tvAddCard = tvAddCard;
  }

  public DatePickerBinding(ConstraintLayout root, c_2 qrCode, DatePicker datePicker,
      ButtonBinding buttonBinding, ImageView bannerImage, ProgressBar progressBar,
      AppCompatTextView subtitleText, AppCompatTextView dateText, TextView titleText,
      AppCompatTextView videoLink, AppCompatTextView helperText) {
    this.root = root;
    this.qrCode = qrCode;
    this.datePicker = datePicker;
    this.buttonBinding = buttonBinding;
    this.bannerImage = bannerImage;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.titleText = titleText;
    this.videoLink = videoLink;
    this.helperText = helperText;
    this.progress = progressBar;
  }

  public DatePickerBinding(ConstraintLayout root, ConstraintLayout optionLayout,
      AppCompatImageView iconImageView, AppCompatTextView titleTextView,
      AppCompatTextView descriptionTextView, AppCompatTextView actionTextView,
      AppCompatTextView cardInfoTextView, AppCompatTextView savedCardTextView,
      AppCompatTextView addCardTextView) {
    this.root = root;
    this.optionLayout = optionLayout;
    this.iconImageView = iconImageView;
    this.titleTextView = titleTextView;
    this.descriptionTextView = descriptionTextView;
    this.actionTextView = actionTextView;
    this.cardInfoTextView = cardInfoTextView;
    this.savedCardTextView = savedCardTextView;
    this.addCardTextView = addCardTextView;
  }

  /** Binds an included item_flight_gateway_option. */
  public static DatePickerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.optionLayout;
      ConstraintLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) break missingId;
      id = R.id.iconImageView;
      AppCompatImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) break missingId;
      id = R.id.titleTextView;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) break missingId;
      id = R.id.descriptionTextView;
      AppCompatTextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) break missingId;
      id = R.id.actionTextView;
      AppCompatTextView actionTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionTextView == null) break missingId;
      id = R.id.cardInfoTextView;
      AppCompatTextView cardInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoTextView == null) break missingId;
      id = R.id.savedCardTextView;
      AppCompatTextView savedCardTextView = ViewBindings.findChildViewById(rootView, id);
      if (savedCardTextView == null) break missingId;
      id = R.id.addCardTextView;
      AppCompatTextView addCardTextView = ViewBindings.findChildViewById(rootView, id);
      if (addCardTextView == null) break missingId;
      return new DatePickerBinding((ConstraintLayout) rootView, optionLayout, iconImageView,
          titleTextView, descriptionTextView, actionTextView, cardInfoTextView, savedCardTextView,
          addCardTextView);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
