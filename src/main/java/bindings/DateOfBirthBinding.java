package bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.gms.measurement.internal.G1_2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.c_2;
import sections.KycVerificationTypeBinding;

// Holds five screens the fragments bind themselves: baggage details sheet, passport selfie and work permit preview, partial payment status, passenger review and passenger name.
/**
 * Each constructor fills only its own screen's fields; the others stay null.
 */
public final class DateOfBirthBinding {
  public View root;
  public ProgressBar progressBar;
  public AppCompatTextView titleText;
  public ButtonBinding continueButton;
  // baggage details sheet
  public G1_2.RouteTabs routeDetails;
  public ImageView airlineLogo;
  public AppCompatImageView expandIcon;
  public AppCompatImageView closeButton;
  public AppCompatTextView summaryText;
  public AppCompatTextView detailText;
  /** The baggage observer's names for summaryText, detailText, titleText and airlineLogo. */
  public AppCompatTextView label1;
  public AppCompatTextView label2;
  public AppCompatTextView label3;
  public ImageView icon;
  // passport selfie and work permit preview
  public ButtonBinding buttonBinding;
  public MaterialButton passportButton;
  public MaterialButton workPermitButton;
  public c_2 qrCodeView;
  public ProgressBar passportPictureProgressBar;
  public itembinding.DayItemBinding passportItem;
  public itembinding.DayItemBinding workPermitItem;
  public ProgressBar workPermitPictureProgressBar;
  /** The upload listener's names for the picture progress bars, passportItem and progressBar. */
  public ProgressBar workPermitProgress;
  public ProgressBar passportProgress;
  public itembinding.DayItemBinding passportSubmitItem;
  public ProgressBar submitProgress;
  // partial payment status
  public MaterialButton payButton;
  public AppCompatImageView backButton;
  public RecyclerView ticketsRecycler;
  public includes.IncludeCardBinding firstCard;
  public includes.IncludeCardBinding secondCard;
  public AppCompatTextView departureText;
  public AppCompatTextView headerText;
  public AppCompatTextView subtitleText;
  // passenger review
  public c_2 summaryCard;
  public itembindings.DayItemBinding dobSection;
  public itembindings.DayItemBinding nameSection;
  public itembindings.DayItemBinding passportSection;
  public AppCompatTextView subtitleLabel;
  public AppCompatTextView editLabel;
  public AppCompatTextView titleLabel;
  // passenger name
  public c_2 helpSection;
  public KycVerificationTypeBinding givenNameSection;
  public ButtonBinding submitSection;
  public ImageView headerImage;
  /** The state observer's name for progressBar. */
  public ProgressBar progress;
  public KycVerificationTypeBinding surnameSection;
  public AppCompatTextView watchVideoText;
  public TextView forOthersTitle;
  public AppCompatTextView forOthersSubtitle;

  public DateOfBirthBinding(NestedScrollView root, G1_2.RouteTabs routeDetails,
      ButtonBinding continueButton, ImageView airlineLogo, AppCompatImageView expandIcon,
      AppCompatImageView closeButton, ProgressBar progressBar, AppCompatTextView summaryText,
      AppCompatTextView detailText, AppCompatTextView titleText) {
    this.root = root;
    this.routeDetails = routeDetails;
    this.continueButton = continueButton;
    this.airlineLogo = airlineLogo;
    this.expandIcon = expandIcon;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.summaryText = summaryText;
    this.detailText = detailText;
    this.titleText = titleText;
    this.label1 = summaryText;
    this.label2 = detailText;
    this.label3 = titleText;
    this.icon = airlineLogo;
  }

  public DateOfBirthBinding(ConstraintLayout root, ButtonBinding buttonBinding,
      MaterialButton passportButton, MaterialButton workPermitButton, c_2 qrCodeView,
      ProgressBar passportPictureProgressBar, ProgressBar progressBar,
      itembinding.DayItemBinding passportItem, itembinding.DayItemBinding workPermitItem,
      ProgressBar workPermitPictureProgressBar) {
    this.root = root;
    this.buttonBinding = buttonBinding;
    this.passportButton = passportButton;
    this.workPermitButton = workPermitButton;
    this.qrCodeView = qrCodeView;
    this.passportPictureProgressBar = passportPictureProgressBar;
    this.progressBar = progressBar;
    this.passportItem = passportItem;
    this.workPermitItem = workPermitItem;
    this.workPermitPictureProgressBar = workPermitPictureProgressBar;
    this.workPermitProgress = workPermitPictureProgressBar;
    this.passportProgress = passportPictureProgressBar;
    this.passportSubmitItem = passportItem;
    this.submitProgress = progressBar;
  }

  public DateOfBirthBinding(ConstraintLayout root, MaterialButton payButton,
      AppCompatImageView backButton, RecyclerView ticketsRecycler,
      includes.IncludeCardBinding firstCard, includes.IncludeCardBinding secondCard,
      AppCompatTextView departureText, AppCompatTextView titleText, AppCompatTextView headerText,
      AppCompatTextView subtitleText) {
    this.root = root;
    this.payButton = payButton;
    this.backButton = backButton;
    this.ticketsRecycler = ticketsRecycler;
    this.firstCard = firstCard;
    this.secondCard = secondCard;
    this.departureText = departureText;
    this.titleText = titleText;
    this.headerText = headerText;
    this.subtitleText = subtitleText;
  }

  public DateOfBirthBinding(ConstraintLayout root, ButtonBinding continueButton, c_2 summaryCard,
      itembindings.DayItemBinding dobSection, itembindings.DayItemBinding nameSection,
      itembindings.DayItemBinding passportSection, ProgressBar progressBar,
      AppCompatTextView subtitleLabel, AppCompatTextView editLabel, AppCompatTextView titleLabel) {
    this.root = root;
    this.continueButton = continueButton;
    this.summaryCard = summaryCard;
    this.dobSection = dobSection;
    this.nameSection = nameSection;
    this.passportSection = passportSection;
    this.progressBar = progressBar;
    this.subtitleLabel = subtitleLabel;
    this.editLabel = editLabel;
    this.titleLabel = titleLabel;
  }

  public DateOfBirthBinding(ConstraintLayout root, c_2 helpSection,
      KycVerificationTypeBinding givenNameSection, ButtonBinding submitSection,
      ImageView headerImage, ProgressBar progressBar, KycVerificationTypeBinding surnameSection,
      AppCompatTextView watchVideoText, TextView forOthersTitle,
      AppCompatTextView forOthersSubtitle) {
    this.root = root;
    this.helpSection = helpSection;
    this.givenNameSection = givenNameSection;
    this.submitSection = submitSection;
    this.headerImage = headerImage;
    this.progressBar = progressBar;
    this.progress = progressBar;
    this.surnameSection = surnameSection;
    this.watchVideoText = watchVideoText;
    this.forOthersTitle = forOthersTitle;
    this.forOthersSubtitle = forOthersSubtitle;
  }
}
