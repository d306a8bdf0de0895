package cards;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

// Holds layout_nets_card (bind) and layout_send_option_card (bindOption).
/**
 * Each binder fills only its own layout's fields; the others stay null. viewPager is left for
 * the caller that pages through cards to set.
 */
public final class IncludeCardBinding {
  public ConstraintLayout root;
  // layout_nets_card
  public ConstraintLayout cardContainer;
  public AppCompatTextView cardNumber;
  public AppCompatTextView expiryText;
  public AppCompatTextView statusText;
  // layout_send_option_card; container is its root
  public ConstraintLayout container;
  public AppCompatImageView icon;
  public View badge;
  public AppCompatTextView title;
  public ViewPager2 viewPager;

  public IncludeCardBinding(ConstraintLayout root, ConstraintLayout cardContainer,
      AppCompatTextView cardNumber, AppCompatTextView expiryText, AppCompatTextView statusText) {
    this.root = root;
    this.cardContainer = cardContainer;
    this.cardNumber = cardNumber;
    this.expiryText = expiryText;
    this.statusText = statusText;
  }

  public IncludeCardBinding(ConstraintLayout root, AppCompatImageView icon, View badge,
      AppCompatTextView title) {
    this.root = root;
    this.container = root;
    this.icon = icon;
    this.badge = badge;
    this.title = title;
  }

  /** Binds an included layout_nets_card. */
  public static IncludeCardBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.cardContainer;
      ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) break missingId;
      id = R.id.cardNumber;
      AppCompatTextView cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) break missingId;
      id = R.id.expiryText;
      AppCompatTextView expiryText = ViewBindings.findChildViewById(rootView, id);
      if (expiryText == null) break missingId;
      id = R.id.statusText;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) break missingId;
      return new IncludeCardBinding((ConstraintLayout) rootView, cardContainer, cardNumber,
          expiryText, statusText);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }

  /** Binds an included layout_send_option_card. */
  public static IncludeCardBinding bindOption(View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) break missingId;
      id = R.id.badge;
      View badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) break missingId;
      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) break missingId;
      return new IncludeCardBinding((ConstraintLayout) rootView, icon, badge, title);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
