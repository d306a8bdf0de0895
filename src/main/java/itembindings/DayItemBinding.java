package itembindings;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_review_section, one section (name, date of birth, passport) of the passenger review.
public final class DayItemBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView titleView;
  public final AppCompatTextView subtitleView;
  public final AppCompatTextView valueView;
  public final AppCompatTextView leftDetail;
  public final AppCompatTextView rightDetail;

  public DayItemBinding(ConstraintLayout root, AppCompatTextView titleView,
      AppCompatTextView subtitleView, AppCompatTextView valueView, AppCompatTextView leftDetail,
      AppCompatTextView rightDetail) {
    this.root = root;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.valueView = valueView;
    this.leftDetail = leftDetail;
    this.rightDetail = rightDetail;
  }

  public static DayItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.titleView;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) break missingId;
      id = R.id.subtitleView;
      AppCompatTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) break missingId;
      id = R.id.valueView;
      AppCompatTextView valueView = ViewBindings.findChildViewById(rootView, id);
      if (valueView == null) break missingId;
      id = R.id.leftDetail;
      AppCompatTextView leftDetail = ViewBindings.findChildViewById(rootView, id);
      if (leftDetail == null) break missingId;
      id = R.id.rightDetail;
      AppCompatTextView rightDetail = ViewBindings.findChildViewById(rootView, id);
      if (rightDetail == null) break missingId;
      return new DayItemBinding((ConstraintLayout) rootView, titleView, subtitleView, valueView,
          leftDetail, rightDetail);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
