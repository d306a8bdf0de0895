package databinding;

import android.gozayaan.hometown.R;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_payment_amount_option, one selectable card (full or partial payment) of the payment amount screen.
public final class KycVerificationTypeBinding {
  public final ConstraintLayout root;
  public final ConstraintLayout cardLayout;
  public final RadioButton radioButton;
  public final AppCompatImageView checkIcon;
  public final AppCompatTextView titleText;
  public final AppCompatTextView priceText;

  public KycVerificationTypeBinding(ConstraintLayout root, ConstraintLayout cardLayout,
      RadioButton radioButton, AppCompatImageView checkIcon, AppCompatTextView titleText,
      AppCompatTextView priceText) {
    this.root = root;
    this.cardLayout = cardLayout;
    this.radioButton = radioButton;
    this.checkIcon = checkIcon;
    this.titleText = titleText;
    this.priceText = priceText;
  }

  public static KycVerificationTypeBinding bind(View rootView) {
    int id;
    missingId: {
      // The card is the layout's root, so it carries the id of the include that places it.
      ConstraintLayout cardLayout = (ConstraintLayout) rootView;
      id = R.id.radioButton;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) break missingId;
      id = R.id.checkIcon;
      AppCompatImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) break missingId;
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.priceText;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) break missingId;
      return new KycVerificationTypeBinding((ConstraintLayout) rootView, cardLayout, radioButton,
          checkIcon, titleText, priceText);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
