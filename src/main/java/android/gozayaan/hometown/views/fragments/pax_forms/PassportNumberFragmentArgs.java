/*
 * Holds the optional isFromPassportExpiryJourney navigation argument of a passport number screen
 * and rebuilds it from a Bundle, using false when the key is absent. Equality, hashing and the
 * string form all rest on that single flag.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class PassportNumberFragmentArgs implements NavArgs {

    public final boolean isFromPassportExpiryJourney;

    public PassportNumberFragmentArgs(boolean isFromPassportExpiryJourney) {
        this.isFromPassportExpiryJourney = isFromPassportExpiryJourney;
    }

    /**
     * A missing key yields false rather than an error, the same result as an explicitly stored
     * false.
     */
    public static final PassportNumberFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        boolean isFromPassportExpiryJourney = a_2.A(bundle, "bundle", PassportNumberFragmentArgs.class, "isFromPassportExpiryJourney")
                ? bundle.getBoolean("isFromPassportExpiryJourney") : false;
        return new PassportNumberFragmentArgs(isFromPassportExpiryJourney);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PassportNumberFragmentArgs)) {
            return false;
        }
        // The instanceof check above guarantees this cast succeeds.
        return this.isFromPassportExpiryJourney ==
            ((PassportNumberFragmentArgs) obj).isFromPassportExpiryJourney;
    }

    @Override
    public final int hashCode() {
        boolean isFromPassportExpiryJourney = this.isFromPassportExpiryJourney;
        // 1231 for true and 1237 for false, the same values as Boolean.hashCode.
        return isFromPassportExpiryJourney ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PassportNumberFragmentArgs(isFromPassportExpiryJourney=");
        builder.append(isFromPassportExpiryJourney);
        builder.append(')');
        return builder.toString();
    }
}
