package includes;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_saved_nets_card and layout_ticket_status_card.
/**
 * bind tells the two layouts apart by the card name view, which only layout_saved_nets_card
 * has. Each layout fills only its own fields; the others stay null.
 */
public final class IncludeCardBinding {
  public ConstraintLayout root;
  // layout_saved_nets_card
  public ConstraintLayout container;
  public AppCompatTextView tvCardLabel;
  public AppCompatTextView tvCardName;
  public AppCompatTextView tvExpiry;
  // layout_ticket_status_card
  public AppCompatImageView iconImage;
  public AppCompatTextView titleText;
  public AppCompatTextView subtitleText;
  public AppCompatTextView footerText;

  public IncludeCardBinding(ConstraintLayout root, ConstraintLayout container,
      AppCompatTextView tvCardLabel, AppCompatTextView tvCardName, AppCompatTextView tvExpiry) {
    this.root = root;
    this.container = container;
    this.tvCardLabel = tvCardLabel;
    this.tvCardName = tvCardName;
    this.tvExpiry = tvExpiry;
  }

  public IncludeCardBinding(ConstraintLayout root, AppCompatImageView iconImage,
      AppCompatTextView titleText, AppCompatTextView subtitleText, AppCompatTextView footerText) {
    this.root = root;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  public static IncludeCardBinding bind(View rootView) {
    int id;
    missingId: {
      AppCompatTextView tvCardName = ViewBindings.findChildViewById(rootView, R.id.tvCardName);
      if (tvCardName != null) {
        id = R.id.container;
        ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) break missingId;
        id = R.id.tvCardLabel;
        AppCompatTextView tvCardLabel = ViewBindings.findChildViewById(rootView, id);
        if (tvCardLabel == null) break missingId;
        id = R.id.tvExpiry;
        AppCompatTextView tvExpiry = ViewBindings.findChildViewById(rootView, id);
        if (tvExpiry == null) break missingId;
        return new IncludeCardBinding((ConstraintLayout) rootView, container, tvCardLabel,
            tvCardName, tvExpiry);
      }
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) break missingId;
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) break missingId;
      id = R.id.footerText;
      AppCompatTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) break missingId;
      return new IncludeCardBinding((ConstraintLayout) rootView, iconImage, titleText,
          subtitleText, footerText);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
