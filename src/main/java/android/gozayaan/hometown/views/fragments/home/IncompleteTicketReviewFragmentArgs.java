/*
 * Holds one optional boolean navigation argument, isFromBankTransferTicket, and rebuilds it from a
 * Bundle, using false when the key is absent, so a missing value is not an error. equals, hashCode
 * and toString all depend on that one flag, so two instances with the same flag are equal and hash
 * alike.
 */
package android.gozayaan.hometown.views.fragments.home;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class IncompleteTicketReviewFragmentArgs implements NavArgs {

    public final boolean isFromBankTransferTicket;

    public IncompleteTicketReviewFragmentArgs(boolean isFromBankTransferTicket) {
        this.isFromBankTransferTicket = isFromBankTransferTicket;
    }

    public static final IncompleteTicketReviewFragmentArgs fromBundle(Bundle bundle) {
        // whether the bundle holds the argument
        boolean isFromBankTransferTicket = a_2.A(bundle, "bundle", IncompleteTicketReviewFragmentArgs.class, "isFromBankTransferTicket")
                ? bundle.getBoolean("isFromBankTransferTicket") : false;
        return new IncompleteTicketReviewFragmentArgs(isFromBankTransferTicket);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IncompleteTicketReviewFragmentArgs)) {
            return false;
        }
        // Reached only for another IncompleteTicketReviewFragmentArgs, so the cast cannot fail.
        return this.isFromBankTransferTicket ==
            ((IncompleteTicketReviewFragmentArgs) obj).isFromBankTransferTicket;
    }

    @Override
    public final int hashCode() {
        boolean isFromBankTransferTicket = this.isFromBankTransferTicket;
        // Uses the Boolean hash values, so true hashes to 1231 and false to 1237, matching
        // Boolean.hashCode.
        return isFromBankTransferTicket ? 1231 : 1237;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("IncompleteTicketReviewFragmentArgs(isFromBankTransferTicket=");
        builder.append(isFromBankTransferTicket);
        builder.append(')');
        return builder.toString();
    }
}
