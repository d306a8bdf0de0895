package viewbinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;

// Holds the remittance home screen (amount, rate and fees), which its fragment binds.
/**
 * The debounce watcher reads the amount field as amountInput (amountEditText), and the result
 * listener the send button as button (sendMoneyButton).
 */
public final class DomesticCitySelectionBinding {
  public final ConstraintLayout root;
  public final ProgressBar loaderBar;
  public final MaterialButton sendMoneyButton;
  public final MaterialButton button;
  public final ConstraintLayout sendingLabel;
  public final ConstraintLayout feeSection;
  public final QrCodeViewBinding includedHeader;
  public final ProgressBar loaderBar2;
  public final AppCompatEditText amountEditText;
  public final AppCompatEditText amountInput;
  public final AppCompatTextView convertedAmountText;
  public final AppCompatTextView fxRateText;
  public final AppCompatTextView currencyLabel;
  public final AppCompatTextView infoLabel;
  public final AppCompatTextView feeDetailLabel;
  public final AppCompatTextView amountLabel;
  public final AppCompatTextView resultLabel;
  public final AppCompatTextView originalFeeText;
  public final AppCompatTextView dollarRateView;
  public final AppCompatTextView feeInfoText;
  public final AppCompatTextView totalAmountText;
  public final AppCompatTextView feeText;
  public final AppCompatTextView feeToggleText;
  public final View discountLabel;

  public DomesticCitySelectionBinding(ConstraintLayout root, ProgressBar loaderBar,
      MaterialButton sendMoneyButton, ConstraintLayout sendingLabel, ConstraintLayout feeSection,
      QrCodeViewBinding includedHeader, ProgressBar loaderBar2, AppCompatEditText amountEditText,
      AppCompatTextView convertedAmountText, AppCompatTextView fxRateText,
      AppCompatTextView currencyLabel, AppCompatTextView infoLabel,
      AppCompatTextView feeDetailLabel, AppCompatTextView amountLabel,
      AppCompatTextView resultLabel, AppCompatTextView originalFeeText,
      AppCompatTextView dollarRateView, AppCompatTextView feeInfoText,
      AppCompatTextView totalAmountText, AppCompatTextView feeText,
      AppCompatTextView feeToggleText, View discountLabel) {
    this.root = root;
    this.loaderBar = loaderBar;
    this.sendMoneyButton = sendMoneyButton;
    this.button = sendMoneyButton;
    this.sendingLabel = sendingLabel;
    this.feeSection = feeSection;
    this.includedHeader = includedHeader;
    this.loaderBar2 = loaderBar2;
    this.amountEditText = amountEditText;
    this.amountInput = amountEditText;
    this.convertedAmountText = convertedAmountText;
    this.fxRateText = fxRateText;
    this.currencyLabel = currencyLabel;
    this.infoLabel = infoLabel;
    this.feeDetailLabel = feeDetailLabel;
    this.amountLabel = amountLabel;
    this.resultLabel = resultLabel;
    this.originalFeeText = originalFeeText;
    this.dollarRateView = dollarRateView;
    this.feeInfoText = feeInfoText;
    this.totalAmountText = totalAmountText;
    this.feeText = feeText;
    this.feeToggleText = feeToggleText;
    this.discountLabel = discountLabel;
  }
}
