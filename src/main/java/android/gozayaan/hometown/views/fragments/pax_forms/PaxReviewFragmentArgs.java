/*
 * Holds the optional isFromPaxJourney navigation argument of a passenger review screen and
 * rebuilds it from a Bundle, using false when the key is absent. equals, hashCode and toString
 * depend only on that flag.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class PaxReviewFragmentArgs implements NavArgs {
    public final boolean isFromPaxJourney;

    public PaxReviewFragmentArgs(boolean isFromPaxJourney) {
        this.isFromPaxJourney = isFromPaxJourney;
    }

    /**
     * An absent key and a stored false produce identical instances, so the screen cannot tell them
     * apart.
     */
    public static final PaxReviewFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        boolean isFromPaxJourney = a_2.A(bundle, "bundle", PaxReviewFragmentArgs.class, "isFromPaxJourney")
                ? bundle.getBoolean("isFromPaxJourney") : false;
        return new PaxReviewFragmentArgs(isFromPaxJourney);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PaxReviewFragmentArgs)) {
            return false;
        }
        // The instanceof check above guarantees this cast succeeds.
        return this.isFromPaxJourney ==
            ((PaxReviewFragmentArgs) other).isFromPaxJourney;
    }

    @Override
    public final int hashCode() {
        boolean isFromPaxJourney = this.isFromPaxJourney;
        // Boolean.hashCode values: 1231 for true, 1237 for false.
        return isFromPaxJourney ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PaxReviewFragmentArgs(isFromPaxJourney=");
        builder.append(isFromPaxJourney);
        builder.append(')');
        return builder.toString();
    }
}
