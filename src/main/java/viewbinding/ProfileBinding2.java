package viewbinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import bindings.AirportInfoBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

// Holds fragment_remittance_transaction_processing (inflate), and the ticket row, previous booking row and flight search results, which their callers bind.
/**
 * Each constructor or binder fills only its own layout's fields; the others stay null.
 */
public final class ProfileBinding2 {
  public ConstraintLayout root;
  public View divider;
  // ticket row
  public AppCompatImageView ivAirlineLogo;
  public AppCompatTextView tvArrivalTime;
  public AppCompatTextView tvBookingId;
  public AppCompatTextView tvDepartureDate;
  public AppCompatTextView tvDepartureTime;
  public AppCompatTextView tvDestination;
  public AppCompatTextView tvDestinationLabel;
  public AppCompatTextView tvOrigin;
  public AppCompatTextView tvOriginLabel;
  public AppCompatTextView tvPassengerName;
  public MaterialButton btnDownload;
  public MaterialButton btnView;
  // previous booking row
  public ImageView airlineLogo;
  public AppCompatImageView arrowIcon;
  public AppCompatImageView copyButton;
  public AppCompatTextView arrivalCityText;
  public AppCompatTextView arrivalDateText;
  public AppCompatTextView bookingIdText;
  public AppCompatTextView departureDateText;
  public AppCompatTextView destinationText;
  public AppCompatTextView originText;
  public AppCompatTextView passengerNameText;
  public AppCompatTextView priceText;
  // flight search results
  public ConstraintLayout emptyCartTextLayout;
  public ConstraintLayout loadMoreButton;
  public QrCodeViewBinding toolbar;
  public FloatingActionButton scrollTopFab;
  public LottieAnimationView emptyCartAnimationView;
  public ContentLoadingProgressBar loadingProgressBar;
  public LinearProgressIndicator searchProgressIndicator;
  public RecyclerView flightRecyclerView;
  public AirportInfoBinding dateBar;
  public AppCompatTextView searchAgainLayout;
  public AppCompatTextView resultCountText;
  public AppCompatTextView currencyText;
  /**
   * The search callbacks' names for loadingProgressBar, searchProgressIndicator,
   * flightRecyclerView and scrollTopFab.
   */
  public ContentLoadingProgressBar progressBar;
  public LinearProgressIndicator linearProgress;
  public RecyclerView recyclerView;
  public FloatingActionButton fab;
  // fragment_remittance_transaction_processing
  public QrCodeViewBinding headerLayout;
  public AppCompatImageView headerIcon;
  public View creditCard;
  public AppCompatImageView walletLogo;
  public AppCompatTextView contactWalletTitle;
  public AppCompatTextView contactName;
  public AppCompatTextView contactAmount;
  public AppCompatTextView youPaid;
  public AppCompatTextView receiver;
  public AppCompatTextView planText;
  public MaterialButton planButton1;
  public MaterialButton planButton2;
  public MaterialButton primaryButton;

  private ProfileBinding2(ConstraintLayout root) {
    this.root = root;
  }

  /** Ticket row; the nine texts come in the alphabetical order of their ids. */
  public ProfileBinding2(ConstraintLayout root, AppCompatImageView ivAirlineLogo,
      AppCompatTextView tvArrivalTime, AppCompatTextView tvBookingId,
      AppCompatTextView tvDepartureDate, AppCompatTextView tvDepartureTime,
      AppCompatTextView tvDestination, AppCompatTextView tvDestinationLabel,
      AppCompatTextView tvOrigin, AppCompatTextView tvOriginLabel,
      AppCompatTextView tvPassengerName, MaterialButton btnDownload, MaterialButton btnView) {
    this.root = root;
    this.ivAirlineLogo = ivAirlineLogo;
    this.tvArrivalTime = tvArrivalTime;
    this.tvBookingId = tvBookingId;
    this.tvDepartureDate = tvDepartureDate;
    this.tvDepartureTime = tvDepartureTime;
    this.tvDestination = tvDestination;
    this.tvDestinationLabel = tvDestinationLabel;
    this.tvOrigin = tvOrigin;
    this.tvOriginLabel = tvOriginLabel;
    this.tvPassengerName = tvPassengerName;
    this.btnDownload = btnDownload;
    this.btnView = btnView;
  }

  /** Previous booking row; the eight texts come in the alphabetical order of their ids. */
  public ProfileBinding2(ConstraintLayout root, ImageView airlineLogo,
      AppCompatImageView arrowIcon, AppCompatImageView copyButton, View divider,
      AppCompatTextView arrivalCityText, AppCompatTextView arrivalDateText,
      AppCompatTextView bookingIdText, AppCompatTextView departureDateText,
      AppCompatTextView destinationText, AppCompatTextView originText,
      AppCompatTextView passengerNameText, AppCompatTextView priceText) {
    this.root = root;
    this.airlineLogo = airlineLogo;
    this.arrowIcon = arrowIcon;
    this.copyButton = copyButton;
    this.divider = divider;
    this.arrivalCityText = arrivalCityText;
    this.arrivalDateText = arrivalDateText;
    this.bookingIdText = bookingIdText;
    this.departureDateText = departureDateText;
    this.destinationText = destinationText;
    this.originText = originText;
    this.passengerNameText = passengerNameText;
    this.priceText = priceText;
  }

  /** Flight search results. */
  public ProfileBinding2(ConstraintLayout root, ConstraintLayout emptyCartTextLayout,
      ConstraintLayout loadMoreButton, QrCodeViewBinding toolbar,
      FloatingActionButton scrollTopFab, LottieAnimationView emptyCartAnimationView,
      ContentLoadingProgressBar loadingProgressBar,
      LinearProgressIndicator searchProgressIndicator, RecyclerView flightRecyclerView,
      AirportInfoBinding dateBar, AppCompatTextView searchAgainLayout,
      AppCompatTextView resultCountText, AppCompatTextView currencyText, View divider) {
    this.root = root;
    this.emptyCartTextLayout = emptyCartTextLayout;
    this.loadMoreButton = loadMoreButton;
    this.toolbar = toolbar;
    this.scrollTopFab = scrollTopFab;
    this.emptyCartAnimationView = emptyCartAnimationView;
    this.loadingProgressBar = loadingProgressBar;
    this.searchProgressIndicator = searchProgressIndicator;
    this.flightRecyclerView = flightRecyclerView;
    this.dateBar = dateBar;
    this.searchAgainLayout = searchAgainLayout;
    this.resultCountText = resultCountText;
    this.currencyText = currencyText;
    this.progressBar = loadingProgressBar;
    this.linearProgress = searchProgressIndicator;
    this.recyclerView = flightRecyclerView;
    this.fab = scrollTopFab;
    this.divider = divider;
  }

  public static ProfileBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_remittance_transaction_processing, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** Binds fragment_remittance_transaction_processing. */
  public static ProfileBinding2 bind(View rootView) {
    int id;
    missingId: {
      id = R.id.headerLayout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) break missingId;
      id = R.id.headerIcon;
      AppCompatImageView headerIcon = ViewBindings.findChildViewById(rootView, id);
      if (headerIcon == null) break missingId;
      id = R.id.creditCard;
      View creditCard = ViewBindings.findChildViewById(rootView, id);
      if (creditCard == null) break missingId;
      id = R.id.walletLogo;
      AppCompatImageView walletLogo = ViewBindings.findChildViewById(rootView, id);
      if (walletLogo == null) break missingId;
      id = R.id.contactWalletTitle;
      AppCompatTextView contactWalletTitle = ViewBindings.findChildViewById(rootView, id);
      if (contactWalletTitle == null) break missingId;
      id = R.id.contactName;
      AppCompatTextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) break missingId;
      id = R.id.contactAmount;
      AppCompatTextView contactAmount = ViewBindings.findChildViewById(rootView, id);
      if (contactAmount == null) break missingId;
      id = R.id.youPaid;
      AppCompatTextView youPaid = ViewBindings.findChildViewById(rootView, id);
      if (youPaid == null) break missingId;
      id = R.id.receiver;
      AppCompatTextView receiver = ViewBindings.findChildViewById(rootView, id);
      if (receiver == null) break missingId;
      id = R.id.planText;
      AppCompatTextView planText = ViewBindings.findChildViewById(rootView, id);
      if (planText == null) break missingId;
      id = R.id.planButton1;
      MaterialButton planButton1 = ViewBindings.findChildViewById(rootView, id);
      if (planButton1 == null) break missingId;
      id = R.id.planButton2;
      MaterialButton planButton2 = ViewBindings.findChildViewById(rootView, id);
      if (planButton2 == null) break missingId;
      id = R.id.primaryButton;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) break missingId;
      ProfileBinding2 binding = new ProfileBinding2((ConstraintLayout) rootView);
      binding.headerLayout = QrCodeViewBinding.bind(headerLayout);
      binding.headerIcon = headerIcon;
      binding.creditCard = creditCard;
      binding.walletLogo = walletLogo;
      binding.contactWalletTitle = contactWalletTitle;
      binding.contactName = contactName;
      binding.contactAmount = contactAmount;
      binding.youPaid = youPaid;
      binding.receiver = receiver;
      binding.planText = planText;
      binding.planButton1 = planButton1;
      binding.planButton2 = planButton2;
      binding.primaryButton = primaryButton;
      return binding;
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
