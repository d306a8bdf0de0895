/*
 * Holds the optional isFromPaxJourney navigation argument of a flight review screen and rebuilds
 * it from a Bundle, using false when the key is absent. equals, hashCode and toString are defined
 * over that single flag only.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class FlightReviewFragmentArgs implements NavArgs {

    public final boolean isFromPaxJourney;

    public FlightReviewFragmentArgs(boolean isFromPaxJourney) {
        this.isFromPaxJourney = isFromPaxJourney;
    }

    /**
     * A missing key yields false, the same as an explicitly stored false, so callers cannot tell
     * the two apart.
     */
    public static final FlightReviewFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        boolean isFromPaxJourney = a_2.A(bundle, "bundle", FlightReviewFragmentArgs.class, "isFromPaxJourney")
                ? bundle.getBoolean("isFromPaxJourney") : false;
        return new FlightReviewFragmentArgs(isFromPaxJourney);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FlightReviewFragmentArgs)) {
            return false;
        }
        return this.isFromPaxJourney ==
            ((FlightReviewFragmentArgs) obj).isFromPaxJourney;
    }

    @Override
    public final int hashCode() {
        boolean isFromPaxJourney = this.isFromPaxJourney;
        // 1231 for true and 1237 for false, the values Boolean.hashCode returns.
        return isFromPaxJourney ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("FlightReviewFragmentArgs(isFromPaxJourney=");
        builder.append(isFromPaxJourney);
        builder.append(')');
        return builder.toString();
    }
}
