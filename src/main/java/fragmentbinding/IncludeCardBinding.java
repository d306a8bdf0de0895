package fragmentbinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.databinding.wrapper.ButtonBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.QrCodeViewBinding;
import itembinding.KycVerificationTypeBinding;

// Holds fragment_flight_type_selection: toolbar, the domestic and international cards and the button.
public final class IncludeCardBinding {
  public final ConstraintLayout root;
  public final QrCodeViewBinding qrCode;
  public final KycVerificationTypeBinding domesticCard;
  public final KycVerificationTypeBinding internationalCard;
  public final ButtonBinding buttonBinding;

  public IncludeCardBinding(ConstraintLayout root, QrCodeViewBinding qrCode,
      KycVerificationTypeBinding domesticCard, KycVerificationTypeBinding internationalCard,
      ButtonBinding buttonBinding) {
    this.root = root;
    this.qrCode = qrCode;
    this.domesticCard = domesticCard;
    this.internationalCard = internationalCard;
    this.buttonBinding = buttonBinding;
  }

  public static IncludeCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_flight_type_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IncludeCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.qrCode;
      View qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) break missingId;
      id = R.id.domesticCard;
      View domesticCard = ViewBindings.findChildViewById(rootView, id);
      if (domesticCard == null) break missingId;
      id = R.id.internationalCard;
      View internationalCard = ViewBindings.findChildViewById(rootView, id);
      if (internationalCard == null) break missingId;
      id = R.id.buttonBinding;
      View buttonBinding = ViewBindings.findChildViewById(rootView, id);
      if (buttonBinding == null) break missingId;
      return new IncludeCardBinding((ConstraintLayout) rootView, QrCodeViewBinding.bind(qrCode),
          KycVerificationTypeBinding.bind(domesticCard),
          KycVerificationTypeBinding.bind(internationalCard),
          new ButtonBinding(27, (MaterialButton) buttonBinding));
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
