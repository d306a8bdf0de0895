package bindings;

import android.gozayaan.hometown.R;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;

// Holds item_gateway_option (bind), and the remittance transaction row and the PIN screen, which their callers bind.
/**
 * Each constructor or bind fills only its own layout's fields; the others stay null.
 */
public final class DatePickerBinding {
  public ConstraintLayout root;
  // remittance transaction row
  public AppCompatImageView icon;
  public AppCompatTextView account;
  public AppCompatTextView amount;
  public AppCompatTextView date;
  public AppCompatTextView time;
  public AppCompatTextView providerName;
  public AppCompatTextView name;
  public AppCompatTextView status;
  public AppCompatTextView transactionId;
  // PIN screen
  public MaterialButton btnWhatsapp;
  public QrCodeViewBinding headerBinding;
  /** The OTP input view; typed View until the app's OTP widget class exists. */
  public View otpWidget;
  public ProgressBar progressBar;
  public AppCompatTextView tvDidNotReceiveCode;
  public AppCompatTextView tvHavingProblem;
  public AppCompatTextView tvMessage;
  public AppCompatTextView tvSendAgain;
  public AppCompatTextView tvTakeHelp;
  public AppCompatTextView tvPhoneNumber;
  // item_gateway_option: a is the root, b the card, c the check mark, d the logo, e the logo
  // text, g the select hint, h the title, i the note, j the subtitle
  public ConstraintLayout a;
  public ConstraintLayout b;
  public AppCompatImageView c;
  public AppCompatImageView d;
  public AppCompatTextView e;
  public AppCompatTextView g;
  public AppCompatTextView h;
  public AppCompatTextView i;
  public AppCompatTextView j;

  public DatePickerBinding(ConstraintLayout root, AppCompatImageView icon,
      AppCompatTextView account, AppCompatTextView amount, AppCompatTextView date,
      AppCompatTextView time, AppCompatTextView providerName, AppCompatTextView name,
      AppCompatTextView status, AppCompatTextView transactionId) {
    this.root = root;
    this.icon = icon;
    this.account = account;
    this.amount = amount;
    this.date = date;
    this.time = time;
    this.providerName = providerName;
    this.name = name;
    this.status = status;
    this.transactionId = transactionId;
  }

  public DatePickerBinding(ConstraintLayout root, MaterialButton btnWhatsapp,
      QrCodeViewBinding headerBinding, View otpWidget, ProgressBar progressBar,
      AppCompatTextView tvDidNotReceiveCode, AppCompatTextView tvHavingProblem,
      AppCompatTextView tvMessage, AppCompatTextView tvSendAgain, AppCompatTextView tvTakeHelp,
      AppCompatTextView tvPhoneNumber) {
    this.root = root;
    this.btnWhatsapp = btnWhatsapp;
    this.headerBinding = headerBinding;
    this.otpWidget = otpWidget;
    this.progressBar = progressBar;
    this.tvDidNotReceiveCode = tvDidNotReceiveCode;
    this.tvHavingProblem = tvHavingProblem;
    this.tvMessage = tvMessage;
    this.tvSendAgain = tvSendAgain;
    this.tvTakeHelp = tvTakeHelp;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  private DatePickerBinding(ConstraintLayout a, ConstraintLayout b, AppCompatImageView c,
      AppCompatImageView d, AppCompatTextView e, AppCompatTextView g, AppCompatTextView h,
      AppCompatTextView i, AppCompatTextView j) {
    this.root = a;
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
  }

  /** Binds an included item_gateway_option. */
  public static DatePickerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.optionCard;
      ConstraintLayout b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) break missingId;
      id = R.id.ivOptionCheck;
      AppCompatImageView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) break missingId;
      id = R.id.ivOptionLogo;
      AppCompatImageView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) break missingId;
      id = R.id.tvOptionLogoText;
      AppCompatTextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) break missingId;
      id = R.id.tvOptionSelectHint;
      AppCompatTextView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) break missingId;
      id = R.id.tvOptionTitle;
      AppCompatTextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) break missingId;
      id = R.id.tvOptionNote;
      AppCompatTextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) break missingId;
      id = R.id.tvOptionSubtitle;
      AppCompatTextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) break missingId;
      return new DatePickerBinding((ConstraintLayout) rootView, b, c, d, e, g, h, i, j);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
