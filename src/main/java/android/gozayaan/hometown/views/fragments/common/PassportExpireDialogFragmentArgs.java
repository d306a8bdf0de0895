/*
 * Holds the two boolean navigation arguments of a passport-expiry dialog and rebuilds them from a
 * Bundle. fromBundle reads each flag, using false when it is absent, and passes both to the
 * constructor, which takes showSixMonthAlert first. equals, hashCode and toString all compare or
 * print the same two fields, so two instances with equal flags are interchangeable.
 */
package android.gozayaan.hometown.views.fragments.common;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class PassportExpireDialogFragmentArgs implements NavArgs {
    public final boolean isFromPassportExpiryJourney;
    public final boolean showSixMonthAlert;

    /**
     * Parameters come in the order showSixMonthAlert then isFromPassportExpiryJourney, the reverse
     * of the field order, so swapping them at a call site still compiles.
     */
    public PassportExpireDialogFragmentArgs(boolean showSixMonthAlert, boolean isFromPassportExpiryJourney) {
        this.showSixMonthAlert = showSixMonthAlert;
        this.isFromPassportExpiryJourney = isFromPassportExpiryJourney;
    }

    public static final PassportExpireDialogFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        boolean showSixMonthAlert = a_2.A(bundle, "bundle", PassportExpireDialogFragmentArgs.class, "showSixMonthAlert")
                ? bundle.getBoolean("showSixMonthAlert") : false;
        // Unlike the first flag, this one is tested with Bundle.containsKey directly; an absent
        // key gives false.
        boolean isFromPassportExpiryJourney = bundle.containsKey("isFromPassportExpiryJourney")
                ? bundle.getBoolean("isFromPassportExpiryJourney") : false;
        return new PassportExpireDialogFragmentArgs(showSixMonthAlert, isFromPassportExpiryJourney);
    }

    @Override
    public final int hashCode() {
        // Combines the Boolean hash values (1231 for true, 1237 for false) with multiplier 31. For
        // example, true and false give 1231*31+1237 = 39398, and both false give 39584.
        return (showSixMonthAlert ? 1231 : 1237) * 31 + (isFromPassportExpiryJourney ? 1231 : 1237);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof android.gozayaan.hometown.views.fragments.common.PassportExpireDialogFragmentArgs)) {
            return false;
        }
        android.gozayaan.hometown.views.fragments.common.PassportExpireDialogFragmentArgs passportExpireDialogFragmentArgs = (android.gozayaan.hometown.views.fragments.common.PassportExpireDialogFragmentArgs) o;
        return this.showSixMonthAlert == passportExpireDialogFragmentArgs.showSixMonthAlert
                && this.isFromPassportExpiryJourney == passportExpireDialogFragmentArgs.isFromPassportExpiryJourney;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("PassportExpireDialogFragmentArgs(showSixMonthAlert=");
        builder.append(showSixMonthAlert);
        builder.append(", isFromPassportExpiryJourney=");
        builder.append(isFromPassportExpiryJourney);
        builder.append(')');
        return builder.toString();
    }
}
