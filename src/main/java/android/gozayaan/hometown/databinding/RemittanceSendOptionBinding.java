package android.gozayaan.hometown.databinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.databinding.wrapper.ButtonBinding;
import cards.IncludeCardBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;

// Holds remittance_send_option.
public final class RemittanceSendOptionBinding {
  public final ConstraintLayout root;
  public final QrCodeViewBinding qrCode;
  public final ButtonBinding continueButton;
  public final IncludeCardBinding bkashCard;
  public final IncludeCardBinding bankTransferCard;
  public final IncludeCardBinding upayCard;
  public final IncludeCardBinding tapCard;
  /** The bank transfer card again, under the name the gateway observer reads. */
  public final IncludeCardBinding a;
  /** The bKash card again, under the name the gateway observer reads. */
  public final IncludeCardBinding b;
  /** The options title, which the gateway observer shows once gateways arrive. */
  public final AppCompatTextView f;

  private RemittanceSendOptionBinding(ConstraintLayout root, QrCodeViewBinding qrCode,
      ButtonBinding continueButton, IncludeCardBinding bkashCard,
      IncludeCardBinding bankTransferCard, IncludeCardBinding upayCard,
      IncludeCardBinding tapCard, AppCompatTextView f) {
    this.root = root;
    this.qrCode = qrCode;
    this.continueButton = continueButton;
    this.bkashCard = bkashCard;
    this.bankTransferCard = bankTransferCard;
    this.upayCard = upayCard;
    this.tapCard = tapCard;
    this.a = bankTransferCard;
    this.b = bkashCard;
    this.f = f;
  }

  public static RemittanceSendOptionBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.remittance_send_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RemittanceSendOptionBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.qrCode;
      View qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) break missingId;
      id = R.id.continueButton;
      View continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) break missingId;
      id = R.id.bkashCard;
      View bkashCard = ViewBindings.findChildViewById(rootView, id);
      if (bkashCard == null) break missingId;
      id = R.id.bankTransferCard;
      View bankTransferCard = ViewBindings.findChildViewById(rootView, id);
      if (bankTransferCard == null) break missingId;
      id = R.id.upayCard;
      View upayCard = ViewBindings.findChildViewById(rootView, id);
      if (upayCard == null) break missingId;
      id = R.id.tapCard;
      View tapCard = ViewBindings.findChildViewById(rootView, id);
      if (tapCard == null) break missingId;
      id = R.id.tvSendOptionsTitle;
      AppCompatTextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) break missingId;
      return new RemittanceSendOptionBinding((ConstraintLayout) rootView,
          QrCodeViewBinding.bind(qrCode), new ButtonBinding(27, (MaterialButton) continueButton),
          IncludeCardBinding.bindOption(bkashCard), IncludeCardBinding.bindOption(bankTransferCard),
          IncludeCardBinding.bindOption(upayCard), IncludeCardBinding.bindOption(tapCard), f);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
