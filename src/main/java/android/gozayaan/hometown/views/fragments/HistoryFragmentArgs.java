/*
 * Holds the single boolean navigation argument of the history screen and reads it from a Bundle.
 */
package android.gozayaan.hometown.views.fragments;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class HistoryFragmentArgs implements NavArgs {

    public final boolean isFromPolicyUpdateDocument;

    public static final HistoryFragmentArgs fromBundle(Bundle bundle) {
        boolean isFromPolicyUpdateDocument;
        boolean value;
        // Unlike the error screen's arguments, this one is optional: when the check on the key
        // fails, the value defaults to false instead of throwing.
        if (a_2.A(bundle, "bundle", HistoryFragmentArgs.class, "isFromPolicyUpdateDocument")) {
            value = bundle.getBoolean("isFromPolicyUpdateDocument");
        } else {
            value = false;
        }

        isFromPolicyUpdateDocument = value;
        return new HistoryFragmentArgs(isFromPolicyUpdateDocument);
    }

    @Override
    public int hashCode() {
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so the hash
        // matches that of the boxed flag.
        int result = this.isFromPolicyUpdateDocument ? 1231 : 1237;
        return result;
    }

    @Override
    public String toString() {
        return "HistoryFragmentArgs(isFromPolicyUpdateDocument=" + this.isFromPolicyUpdateDocument + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof HistoryFragmentArgs)) {
            return false;
        } else {
            HistoryFragmentArgs args = (HistoryFragmentArgs) other;
            // Two instances are equal exactly when their flags match.
            return this.isFromPolicyUpdateDocument == args.isFromPolicyUpdateDocument;
        }
    }

    public HistoryFragmentArgs(boolean isFromPolicyUpdateDocument) {
        super();
        this.isFromPolicyUpdateDocument = isFromPolicyUpdateDocument;
    }

}
