package databinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;
import me.relex.circleindicator.CircleIndicator2;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;

// Holds fragment_main_home (inflate), fragment_flight_payment_gateway_option (inflateGatewayOptions) and the remittance collection status screen, which its fragment binds.
/**
 * Each constructor or binder fills only its own layout's fields; the others stay null.
 */
public final class AirportInfoBinding {
  public ConstraintLayout root;
  // fragment_main_home
  public ImageView bannerImage;
  public ConstraintLayout countryLayout;
  public ConstraintLayout flightLayout;
  public AppCompatTextView helpText;
  public AppCompatTextView languageText;
  public AppCompatTextView loginPromptText;
  public ConstraintLayout remittanceLayout;
  public RecyclerView sliderRecycler;
  public AppCompatTextView userNameText;
  public View homeBannerShimmer;
  public CircleIndicator2 circleIndicator;
  public ProgressBar configLoadingProgressBar;
  /** The home observers' names for sliderRecycler, flightLayout and remittanceLayout. */
  public RecyclerView homeBannerSlider;
  public ConstraintLayout clFlightTicket;
  public ConstraintLayout clSendMoney;
  // fragment_flight_payment_gateway_option
  public AppCompatTextView aiprortTextView;
  public DatePickerBinding bankTransfer;
  public DatePickerBinding hitPayPartial;
  public AppCompatTextView learnMoreTextLink;
  public LinearLayout loadingLayout;
  /** The gateway observers' name for loadingLayout. */
  public LinearLayout progressLayout;
  public DatePickerBinding netsCard;
  public ButtonBinding payNowButton;
  public DatePickerBinding payNowPartial;
  public ProgressBar paymentProgressBar;
  public DatePickerBinding paypartial;
  public QrCodeViewBinding qrCodeView;
  // remittance collection status
  public MaterialButton clearButton;
  public MaterialButton actionButton;
  public QrCodeViewBinding qrCode;
  public AppCompatImageView gatewayIcon;
  public AppCompatImageView logoImage;
  public AppCompatTextView convertedAmountText;
  public AppCompatTextView gatewayLabel;
  public AppCompatTextView nameText;
  public AppCompatTextView bankNameText;
  public AppCompatTextView originalAmountText;
  public AppCompatTextView accountText;
  public AppCompatTextView remitIdText;

  private AirportInfoBinding(ConstraintLayout root) {
    this.root = root;
  }

  public AirportInfoBinding(ConstraintLayout root, MaterialButton clearButton,
      MaterialButton actionButton, QrCodeViewBinding qrCode, AppCompatImageView gatewayIcon,
      AppCompatImageView logoImage, AppCompatTextView convertedAmountText,
      AppCompatTextView gatewayLabel, AppCompatTextView nameText, AppCompatTextView bankNameText,
      AppCompatTextView originalAmountText, AppCompatTextView accountText,
      AppCompatTextView remitIdText) {
    this.root = root;
    this.clearButton = clearButton;
    this.actionButton = actionButton;
    this.qrCode = qrCode;
    this.gatewayIcon = gatewayIcon;
    this.logoImage = logoImage;
    this.convertedAmountText = convertedAmountText;
    this.gatewayLabel = gatewayLabel;
    this.nameText = nameText;
    this.bankNameText = bankNameText;
    this.originalAmountText = originalAmountText;
    this.accountText = accountText;
    this.remitIdText = remitIdText;
  }

  public static AirportInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds fragment_main_home. */
  public static AirportInfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.bannerImage;
      ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
      if (bannerImage == null) break missingId;
      id = R.id.countryLayout;
      ConstraintLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) break missingId;
      id = R.id.flightLayout;
      ConstraintLayout flightLayout = ViewBindings.findChildViewById(rootView, id);
      if (flightLayout == null) break missingId;
      id = R.id.helpText;
      AppCompatTextView helpText = ViewBindings.findChildViewById(rootView, id);
      if (helpText == null) break missingId;
      id = R.id.languageText;
      AppCompatTextView languageText = ViewBindings.findChildViewById(rootView, id);
      if (languageText == null) break missingId;
      id = R.id.loginPromptText;
      AppCompatTextView loginPromptText = ViewBindings.findChildViewById(rootView, id);
      if (loginPromptText == null) break missingId;
      id = R.id.remittanceLayout;
      ConstraintLayout remittanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (remittanceLayout == null) break missingId;
      id = R.id.sliderRecycler;
      RecyclerView sliderRecycler = ViewBindings.findChildViewById(rootView, id);
      if (sliderRecycler == null) break missingId;
      id = R.id.userNameText;
      AppCompatTextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) break missingId;
      id = R.id.homeBannerShimmer;
      View homeBannerShimmer = ViewBindings.findChildViewById(rootView, id);
      if (homeBannerShimmer == null) break missingId;
      id = R.id.circleIndicator;
      CircleIndicator2 circleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicator == null) break missingId;
      id = R.id.configLoadingProgressBar;
      ProgressBar configLoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (configLoadingProgressBar == null) break missingId;
      AirportInfoBinding binding = new AirportInfoBinding((ConstraintLayout) rootView);
      binding.bannerImage = bannerImage;
      binding.countryLayout = countryLayout;
      binding.flightLayout = flightLayout;
      binding.helpText = helpText;
      binding.languageText = languageText;
      binding.loginPromptText = loginPromptText;
      binding.remittanceLayout = remittanceLayout;
      binding.sliderRecycler = sliderRecycler;
      binding.userNameText = userNameText;
      binding.homeBannerShimmer = homeBannerShimmer;
      binding.circleIndicator = circleIndicator;
      binding.configLoadingProgressBar = configLoadingProgressBar;
      binding.homeBannerSlider = sliderRecycler;
      binding.clFlightTicket = flightLayout;
      binding.clSendMoney = remittanceLayout;
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  /** Inflates fragment_flight_payment_gateway_option, which inflate can't tell apart. */
  public static AirportInfoBinding inflateGatewayOptions(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_flight_payment_gateway_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bindGatewayOptions(root);
  }

  /** Binds fragment_flight_payment_gateway_option. */
  public static AirportInfoBinding bindGatewayOptions(View rootView) {
    int id;
    missingId: {
      id = R.id.aiprortTextView;
      AppCompatTextView aiprortTextView = ViewBindings.findChildViewById(rootView, id);
      if (aiprortTextView == null) break missingId;
      id = R.id.bankTransfer;
      View bankTransfer = ViewBindings.findChildViewById(rootView, id);
      if (bankTransfer == null) break missingId;
      id = R.id.hitPayPartial;
      View hitPayPartial = ViewBindings.findChildViewById(rootView, id);
      if (hitPayPartial == null) break missingId;
      id = R.id.learnMoreTextLink;
      AppCompatTextView learnMoreTextLink = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreTextLink == null) break missingId;
      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) break missingId;
      id = R.id.netsCard;
      View netsCard = ViewBindings.findChildViewById(rootView, id);
      if (netsCard == null) break missingId;
      id = R.id.payNowButton;
      View payNowButton = ViewBindings.findChildViewById(rootView, id);
      if (payNowButton == null) break missingId;
      id = R.id.payNowPartial;
      View payNowPartial = ViewBindings.findChildViewById(rootView, id);
      if (payNowPartial == null) break missingId;
      id = R.id.paymentProgressBar;
      ProgressBar paymentProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (paymentProgressBar == null) break missingId;
      id = R.id.paypartial;
      View paypartial = ViewBindings.findChildViewById(rootView, id);
      if (paypartial == null) break missingId;
      id = R.id.qrCodeView;
      View qrCodeView = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeView == null) break missingId;
      AirportInfoBinding binding = new AirportInfoBinding((ConstraintLayout) rootView);
      binding.aiprortTextView = aiprortTextView;
      binding.bankTransfer = DatePickerBinding.bind(bankTransfer);
      binding.hitPayPartial = DatePickerBinding.bind(hitPayPartial);
      binding.learnMoreTextLink = learnMoreTextLink;
      binding.loadingLayout = loadingLayout;
      binding.progressLayout = loadingLayout;
      binding.netsCard = DatePickerBinding.bind(netsCard);
      binding.payNowButton = new ButtonBinding(27, (MaterialButton) payNowButton);
      binding.payNowPartial = DatePickerBinding.bind(payNowPartial);
      binding.paymentProgressBar = paymentProgressBar;
      binding.paypartial = DatePickerBinding.bind(paypartial);
      binding.qrCodeView = QrCodeViewBinding.bind(qrCodeView);
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
