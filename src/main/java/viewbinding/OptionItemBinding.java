package viewbinding;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

// Holds item_transaction, one wallet transaction row (the adapter looks the views up).
/**
 * The copy click reads the gateway line, which holds the transaction id, as both clickView and
 * labelText.
 */
public final class OptionItemBinding {
  public final ConstraintLayout root;
  public final AppCompatImageView icon;
  public final AppCompatTextView titleView;
  public final AppCompatTextView amountView;
  public final AppCompatTextView gatewayView;
  public final AppCompatTextView dateView;
  public final AppCompatTextView clickView;
  public final AppCompatTextView labelText;

  public OptionItemBinding(ConstraintLayout root, AppCompatImageView icon,
      AppCompatTextView titleView, AppCompatTextView amountView, AppCompatTextView gatewayView,
      AppCompatTextView dateView) {
    this.root = root;
    this.icon = icon;
    this.titleView = titleView;
    this.amountView = amountView;
    this.gatewayView = gatewayView;
    this.dateView = dateView;
    this.clickView = gatewayView;
    this.labelText = gatewayView;
  }
}
