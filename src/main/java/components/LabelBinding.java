package components;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds a label include of the screen that ScreenBinding's second constructor takes: a ticket
// summary card (item_ticket_summary_card) when built by bind.
public final class LabelBinding {
  public final View root;
  public ConstraintLayout clCardContainer;
  public ConstraintLayout clFlightCard;
  public AppCompatImageView ivFlight;
  public AppCompatTextView tvFlightType;
  public AppCompatTextView tvFlightViewAll;

  public LabelBinding(View root) {
    this.root = root;
  }

  /** Binds an included item_ticket_summary_card. */
  public static LabelBinding bind(View rootView) {
    LabelBinding binding = new LabelBinding(rootView);
    binding.clCardContainer = need(rootView, R.id.clCardContainer);
    binding.clFlightCard = need(rootView, R.id.clFlightCard);
    binding.ivFlight = need(rootView, R.id.ivFlight);
    binding.tvFlightType = need(rootView, R.id.tvFlightType);
    binding.tvFlightViewAll = need(rootView, R.id.tvFlightViewAll);
    return binding;
  }

  @SuppressWarnings("unchecked")
  private static <T extends View> T need(View root, int id) {
    View child = ViewBindings.findChildViewById(root, id);
    if (child == null) {
      throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
    }
    return (T) child;
  }
}
