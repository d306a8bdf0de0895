/*
 * An empty class kept by @Keep, with no fields or methods at all.
 */
package android.gozayaan.hometown.data.flight.body;

import androidx.annotation.Keep;

@Keep
public final class FlightDetails {
}
