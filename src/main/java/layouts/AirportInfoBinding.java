package layouts;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

// Holds the date picker's airport header (origin and destination code and city); the date picker's binding keeps it as airportInfo.
public final class AirportInfoBinding {
  public final ConstraintLayout root;
  public final AppCompatTextView airportOriginCode;
  public final AppCompatTextView airportOriginName;
  public final AppCompatTextView airportDestinationCode;
  public final AppCompatTextView airportDestinationName;

  public AirportInfoBinding(ConstraintLayout root, AppCompatTextView airportOriginCode,
      AppCompatTextView airportOriginName, AppCompatTextView airportDestinationCode,
      AppCompatTextView airportDestinationName) {
    this.root = root;
    this.airportOriginCode = airportOriginCode;
    this.airportOriginName = airportOriginName;
    this.airportDestinationCode = airportDestinationCode;
    this.airportDestinationName = airportDestinationName;
  }
}
