package itembinding;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_document_item, one document row (label and picture) of the passport and work permit preview.
public final class DayItemBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView label;
  public final AppCompatImageView image;

  public DayItemBinding(ConstraintLayout root, AppCompatTextView label, AppCompatImageView image) {
    this.root = root;
    this.label = label;
    this.image = image;
  }

  public static DayItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.label;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) break missingId;
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) break missingId;
      return new DayItemBinding((ConstraintLayout) rootView, label, image);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
