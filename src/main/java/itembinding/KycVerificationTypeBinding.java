package itembinding;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_flight_type_card, one selectable card (domestic or international) of the flight type screen.
public final class KycVerificationTypeBinding {
  public final ConstraintLayout root;
  public final ConstraintLayout card;
  public final AppCompatImageView icon;
  public final AppCompatImageView check;
  public final AppCompatTextView title;
  public final AppCompatTextView subtitle;

  public KycVerificationTypeBinding(ConstraintLayout root, ConstraintLayout card,
      AppCompatImageView icon, AppCompatImageView check, AppCompatTextView title,
      AppCompatTextView subtitle) {
    this.root = root;
    this.card = card;
    this.icon = icon;
    this.check = check;
    this.title = title;
    this.subtitle = subtitle;
  }

  public static KycVerificationTypeBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.card;
      ConstraintLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) break missingId;
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) break missingId;
      id = R.id.check;
      AppCompatImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) break missingId;
      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) break missingId;
      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) break missingId;
      return new KycVerificationTypeBinding((ConstraintLayout) rootView, card, icon, check, title,
          subtitle);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
