package viewbindings;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_date_container, the departure and return date fields above the calendar picker.
public final class DateContainerBinding {
  public final ConstraintLayout root;
  public final AppCompatImageView departureIcon;
  public final AppCompatTextView departureDate;
  public final View departureMarker;
  public final AppCompatImageView returnIcon;
  public final AppCompatTextView returnDate;
  public final View returnMarker;

  public DateContainerBinding(ConstraintLayout root, AppCompatImageView departureIcon,
      AppCompatTextView departureDate, View departureMarker, AppCompatImageView returnIcon,
      AppCompatTextView returnDate, View returnMarker) {
    this.root = root;
    this.departureIcon = departureIcon;
    this.departureDate = departureDate;
    this.departureMarker = departureMarker;
    this.returnIcon = returnIcon;
    this.returnDate = returnDate;
    this.returnMarker = returnMarker;
  }

  public static DateContainerBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.departureIcon;
      AppCompatImageView departureIcon = ViewBindings.findChildViewById(rootView, id);
      if (departureIcon == null) break missingId;
      id = R.id.departureDate;
      AppCompatTextView departureDate = ViewBindings.findChildViewById(rootView, id);
      if (departureDate == null) break missingId;
      id = R.id.departureMarker;
      View departureMarker = ViewBindings.findChildViewById(rootView, id);
      if (departureMarker == null) break missingId;
      id = R.id.returnIcon;
      AppCompatImageView returnIcon = ViewBindings.findChildViewById(rootView, id);
      if (returnIcon == null) break missingId;
      id = R.id.returnDate;
      AppCompatTextView returnDate = ViewBindings.findChildViewById(rootView, id);
      if (returnDate == null) break missingId;
      id = R.id.returnMarker;
      View returnMarker = ViewBindings.findChildViewById(rootView, id);
      if (returnMarker == null) break missingId;
      return new DateContainerBinding((ConstraintLayout) rootView, departureIcon, departureDate,
          departureMarker, returnIcon, returnDate, returnMarker);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
