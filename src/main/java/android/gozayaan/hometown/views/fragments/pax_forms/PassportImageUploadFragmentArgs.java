/*
 * Holds the optional isFromAddPassportImageJourney navigation argument of a passport image upload
 * screen and rebuilds it from a Bundle, using false when the key is absent. equals, hashCode and
 * toString all depend on that single flag, so instances with the same flag are equal.
 */
package android.gozayaan.hometown.views.fragments.pax_forms;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class PassportImageUploadFragmentArgs implements NavArgs {
    public final boolean isFromAddPassportImageJourney;

    public PassportImageUploadFragmentArgs(boolean isFromAddPassportImageJourney) {
        this.isFromAddPassportImageJourney = isFromAddPassportImageJourney;
    }

    /**
     * An absent key and a stored false both give false, so the two cases look the same to the
     * screen.
     */
    public static final PassportImageUploadFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        boolean isFromAddPassportImageJourney = a_2.A(bundle, "bundle", PassportImageUploadFragmentArgs.class, "isFromAddPassportImageJourney")
                ? bundle.getBoolean("isFromAddPassportImageJourney") : false;
        return new PassportImageUploadFragmentArgs(isFromAddPassportImageJourney);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PassportImageUploadFragmentArgs)) {
            return false;
        }
        // The instanceof check above guarantees this cast succeeds.
        return this.isFromAddPassportImageJourney ==
            ((PassportImageUploadFragmentArgs) other).isFromAddPassportImageJourney;
    }

    @Override
    public final int hashCode() {
        boolean isFromAddPassportImageJourney = this.isFromAddPassportImageJourney;
        // Matches Boolean.hashCode: true gives 1231 and false gives 1237.
        return isFromAddPassportImageJourney ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PassportImageUploadFragmentArgs(isFromAddPassportImageJourney=");
        builder.append(isFromAddPassportImageJourney);
        builder.append(')');
        return builder.toString();
    }
}
