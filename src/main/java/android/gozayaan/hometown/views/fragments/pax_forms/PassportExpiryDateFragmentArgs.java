/*
 * Holds the optional isFromPassportExpiryJourney navigation argument of a passport-expiry-date
 * screen and rebuilds it from a Bundle, using false when the key is absent. Equality, hashing and
 * the string form all depend on that one flag.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class PassportExpiryDateFragmentArgs implements NavArgs {

    public final boolean isFromPassportExpiryJourney;

    public PassportExpiryDateFragmentArgs(boolean isFromPassportExpiryJourney) {
        this.isFromPassportExpiryJourney = isFromPassportExpiryJourney;
    }

    /**
     * A missing key takes the false branch rather than raising an error, so this argument is
     * optional for every caller.
     */
    public static final PassportExpiryDateFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        boolean isFromPassportExpiryJourney = a_2.A(bundle, "bundle", PassportExpiryDateFragmentArgs.class, "isFromPassportExpiryJourney")
                ? bundle.getBoolean("isFromPassportExpiryJourney") : false;
        return new PassportExpiryDateFragmentArgs(isFromPassportExpiryJourney);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PassportExpiryDateFragmentArgs)) {
            return false;
        }
        // Reached only for the same class, so the cast cannot fail.
        return this.isFromPassportExpiryJourney ==
            ((PassportExpiryDateFragmentArgs) obj).isFromPassportExpiryJourney;
    }

    @Override
    public final int hashCode() {
        boolean isFromPassportExpiryJourney = this.isFromPassportExpiryJourney;
        // Returns Boolean.hashCode's values: 1231 for true, 1237 for false.
        return isFromPassportExpiryJourney ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PassportExpiryDateFragmentArgs(isFromPassportExpiryJourney=");
        builder.append(isFromPassportExpiryJourney);
        builder.append(')');
        return builder.toString();
    }
}
