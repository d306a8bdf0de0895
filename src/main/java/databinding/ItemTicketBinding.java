package databinding;

import android.gozayaan.hometown.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds item_ticket, one booked ticket row of the ticket list.
/**
 * Several text views keep the names the ticket list reads them by (radioGroup, topDivider,
 * bottomDivider and the radios hold route and date texts).
 */
public final class ItemTicketBinding {
  public final ConstraintLayout root;
  public final AppCompatImageView badgeView;
  public final AppCompatImageView icon;
  public final AppCompatImageView image;
  public final AppCompatTextView checkView;
  public final AppCompatTextView titleView;
  public final AppCompatTextView subtitleView;
  public final AppCompatTextView detailView;
  public final AppCompatTextView valueView;
  public final AppCompatTextView firstRadio;
  public final AppCompatTextView secondRadio;
  public final AppCompatTextView thirdRadio;
  public final AppCompatTextView radioGroup;
  public final AppCompatTextView topDivider;
  public final AppCompatTextView bottomDivider;
  public final AppCompatTextView tvBookingId;

  public ItemTicketBinding(ConstraintLayout root, AppCompatImageView badgeView,
      AppCompatImageView icon, AppCompatImageView image, AppCompatTextView checkView,
      AppCompatTextView titleView, AppCompatTextView subtitleView, AppCompatTextView detailView,
      AppCompatTextView valueView, AppCompatTextView firstRadio, AppCompatTextView secondRadio,
      AppCompatTextView thirdRadio, AppCompatTextView radioGroup, AppCompatTextView topDivider,
      AppCompatTextView bottomDivider, AppCompatTextView tvBookingId) {
    this.root = root;
    this.badgeView = badgeView;
    this.icon = icon;
    this.image = image;
    this.checkView = checkView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
    this.valueView = valueView;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.thirdRadio = thirdRadio;
    this.radioGroup = radioGroup;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.tvBookingId = tvBookingId;
  }

  public static ItemTicketBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemTicketBinding bind(View rootView) {
    int[] ids = {R.id.badgeView, R.id.icon, R.id.image, R.id.checkView, R.id.titleView,
        R.id.subtitleView, R.id.detailView, R.id.valueView, R.id.firstRadio, R.id.secondRadio,
        R.id.thirdRadio, R.id.radioGroup, R.id.topDivider, R.id.bottomDivider, R.id.tvBookingId};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: "
            + rootView.getResources().getResourceName(ids[i]));
      }
    }
    return new ItemTicketBinding((ConstraintLayout) rootView, (AppCompatImageView) views[0],
        (AppCompatImageView) views[1], (AppCompatImageView) views[2],
        (AppCompatTextView) views[3], (AppCompatTextView) views[4], (AppCompatTextView) views[5],
        (AppCompatTextView) views[6], (AppCompatTextView) views[7], (AppCompatTextView) views[8],
        (AppCompatTextView) views[9], (AppCompatTextView) views[10],
        (AppCompatTextView) views[11], (AppCompatTextView) views[12],
        (AppCompatTextView) views[13], (AppCompatTextView) views[14]);
  }
}
