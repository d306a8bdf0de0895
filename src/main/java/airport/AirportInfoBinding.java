package airport;

import android.gozayaan.hometown.R;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

// Holds layout_flight_summary, the route and dates row of the flight review screens.
/**
 * The review screens read the date views under two names: departureIcon, departureDate and
 * departureArrow are departIcon, departDate and departDot, and likewise for the return leg.
 */
public final class AirportInfoBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView originCode;
  public final AppCompatTextView originCity;
  public final AppCompatTextView destinationCode;
  public final AppCompatTextView destinationCity;
  public final AppCompatImageView departIcon;
  public final AppCompatTextView departDate;
  public final View departDot;
  public final AppCompatImageView returnIcon;
  public final AppCompatTextView returnDate;
  public final View returnDot;
  public final AppCompatImageView departureIcon;
  public final AppCompatTextView departureDate;
  public final View departureArrow;
  public final View returnArrow;

  public AirportInfoBinding(ConstraintLayout root, AppCompatTextView originCode,
      AppCompatTextView originCity, AppCompatTextView destinationCode,
      AppCompatTextView destinationCity, AppCompatImageView departIcon,
      AppCompatTextView departDate, View departDot, AppCompatImageView returnIcon,
      AppCompatTextView returnDate, View returnDot) {
    this.root = root;
    this.originCode = originCode;
    this.originCity = originCity;
    this.destinationCode = destinationCode;
    this.destinationCity = destinationCity;
    this.departIcon = departIcon;
    this.departDate = departDate;
    this.departDot = departDot;
    this.returnIcon = returnIcon;
    this.returnDate = returnDate;
    this.returnDot = returnDot;
    this.departureIcon = departIcon;
    this.departureDate = departDate;
    this.departureArrow = departDot;
    this.returnArrow = returnDot;
  }

  /** Binds an included layout_flight_summary. */
  public static AirportInfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.originCode;
      AppCompatTextView originCode = ViewBindings.findChildViewById(rootView, id);
      if (originCode == null) break missingId;
      id = R.id.originCity;
      AppCompatTextView originCity = ViewBindings.findChildViewById(rootView, id);
      if (originCity == null) break missingId;
      id = R.id.destinationCode;
      AppCompatTextView destinationCode = ViewBindings.findChildViewById(rootView, id);
      if (destinationCode == null) break missingId;
      id = R.id.destinationCity;
      AppCompatTextView destinationCity = ViewBindings.findChildViewById(rootView, id);
      if (destinationCity == null) break missingId;
      id = R.id.departIcon;
      AppCompatImageView departIcon = ViewBindings.findChildViewById(rootView, id);
      if (departIcon == null) break missingId;
      id = R.id.departDate;
      AppCompatTextView departDate = ViewBindings.findChildViewById(rootView, id);
      if (departDate == null) break missingId;
      id = R.id.departDot;
      View departDot = ViewBindings.findChildViewById(rootView, id);
      if (departDot == null) break missingId;
      id = R.id.returnIcon;
      AppCompatImageView returnIcon = ViewBindings.findChildViewById(rootView, id);
      if (returnIcon == null) break missingId;
      id = R.id.returnDate;
      AppCompatTextView returnDate = ViewBindings.findChildViewById(rootView, id);
      if (returnDate == null) break missingId;
      id = R.id.returnDot;
      View returnDot = ViewBindings.findChildViewById(rootView, id);
      if (returnDot == null) break missingId;
      return new AirportInfoBinding((ConstraintLayout) rootView, originCode, originCity,
          destinationCode, destinationCity, departIcon, departDate, departDot, returnIcon,
          returnDate, returnDot);
    }
    throw new NullPointerException("Missing required view with ID: "
        + rootView.getResources().getResourceName(id));
  }
}
