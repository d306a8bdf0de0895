package databinding;

import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;

// Holds four screens their fragments bind: domestic city selection, bank transfer instructions, remittance bank selection and previous bank transactions.
/**
 * Each constructor fills only its own screen's fields; the others stay null. The two bank
 * screens keep their children by position: first, second, fourth, fifth and sixth are typed
 * Object and cast by the caller, and the third child is header.
 */
public final class DayItemBinding {
  public ConstraintLayout root;
  public QrCodeViewBinding header;
  // domestic city selection
  public ButtonBinding confirmButton;
  public AppCompatImageView ivAirport;
  public RecyclerView rvAirports;
  public AppCompatTextView titleText;
  // bank transfer instructions
  public AppCompatButton submitButton;
  public QrCodeViewBinding qrCodeView;
  public RecyclerView recyclerView;
  public AppCompatTextView bankTransferAmountConverted;
  public AppCompatTextView bankTransferGuidelinesVideo;
  public AppCompatTextView bankTransferAmount;
  // bank selection and previous bank transactions
  public Object first;
  public Object second;
  public Object fourth;
  public Object fifth;
  public Object sixth;
  /** The bank click listener's names for the bank selection's first and sixth children. */
  public ButtonBinding buttonContainer;
  public AppCompatTextView bankNameText;
  /** The gateway observer's names for the previous transactions' fourth to sixth children. */
  public RecyclerView contentView;
  public AppCompatTextView noLastTransactionFoundText;
  public AppCompatTextView noInternetText;

  /** Domestic city selection. */
  public DayItemBinding(ConstraintLayout root, QrCodeViewBinding header,
      ButtonBinding confirmButton, AppCompatImageView ivAirport, RecyclerView rvAirports,
      AppCompatTextView titleText) {
    this.root = root;
    this.header = header;
    this.confirmButton = confirmButton;
    this.ivAirport = ivAirport;
    this.rvAirports = rvAirports;
    this.titleText = titleText;
  }

  /** Bank transfer instructions. */
  public DayItemBinding(ConstraintLayout root, AppCompatButton submitButton,
      QrCodeViewBinding qrCodeView, RecyclerView recyclerView,
      AppCompatTextView bankTransferAmountConverted, AppCompatTextView bankTransferGuidelinesVideo,
      AppCompatTextView bankTransferAmount) {
    this.root = root;
    this.submitButton = submitButton;
    this.qrCodeView = qrCodeView;
    this.recyclerView = recyclerView;
    this.bankTransferAmountConverted = bankTransferAmountConverted;
    this.bankTransferGuidelinesVideo = bankTransferGuidelinesVideo;
    this.bankTransferAmount = bankTransferAmount;
  }

  /** Remittance bank selection: button include, next button, header, progress, list, bank name. */
  public DayItemBinding(ConstraintLayout root, ButtonBinding first, MaterialButton second,
      QrCodeViewBinding header, ProgressBar fourth, RecyclerView fifth, AppCompatTextView sixth) {
    this.root = root;
    this.first = first;
    this.second = second;
    this.header = header;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.buttonContainer = first;
    this.bankNameText = sixth;
  }

  /** Previous bank transactions: done button, progress, header, list, heading, subheading. */
  public DayItemBinding(ConstraintLayout root, MaterialButton first, ProgressBar second,
      QrCodeViewBinding header, RecyclerView fourth, AppCompatTextView fifth,
      AppCompatTextView sixth) {
    this.root = root;
    this.first = first;
    this.second = second;
    this.header = header;
    this.fourth = fourth;
    this.fifth = fifth;
    this.sixth = sixth;
    this.contentView = fourth;
    this.noLastTransactionFoundText = fifth;
    this.noInternetText = sixth;
  }
}
