/*
 * Holds the single flag that tells the transaction processing screen whether it was opened from
 * the profile. fromBundle builds it from a navigation Bundle, and equality, hashing and printing
 * all depend on that flag alone, so two instances with the same flag behave as one value.
 */
package android.gozayaan.hometown.views.fragments.remittance.exceed_limit;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import androidx.privacysandbox.ads.adservices.java.internal.a_2;

public final class RemittanceTransactionProcessingFragmentArgs implements NavArgs {
    public final boolean isFromProfile;

    public RemittanceTransactionProcessingFragmentArgs(boolean isFromProfile) {
        this.isFromProfile = isFromProfile;
    }

    /**
     * When a_2.A returns false, the flag falls back to false without the bundle being read;
     * otherwise the stored boolean is taken with getBoolean.
     */
    public static final RemittanceTransactionProcessingFragmentArgs fromBundle(Bundle bundle) {
        boolean isFromProfile;
        if (!a_2.A(bundle, "bundle", RemittanceTransactionProcessingFragmentArgs.class, "isFromProfile")) {
            isFromProfile = false;
        } else {
            isFromProfile = bundle.getBoolean("isFromProfile");
        }
        return new RemittanceTransactionProcessingFragmentArgs(isFromProfile);
    }

    @Override
    public final int hashCode() {
        int hash;
        // 1231 for true and 1237 for false are the values Boolean.hashCode gives, so equal args
        // always hash alike.
        if (this.isFromProfile) {
            hash = 1231;
        } else {
            hash = 1237;
        }
        return hash;
    }

    @Override
    public final String toString() {
        // For a true flag this gives
        // "RemittanceTransactionProcessingFragmentArgs(isFromProfile=true)".
        return new StringBuilder("RemittanceTransactionProcessingFragmentArgs(isFromProfile=").append(this.isFromProfile).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // A null argument fails this instanceof test, so equals(null) returns false.
        if (!(obj instanceof RemittanceTransactionProcessingFragmentArgs)) {
            return false;
        }
        if (this.isFromProfile != ((RemittanceTransactionProcessingFragmentArgs) obj).isFromProfile) {
            return false;
        }
        return true;
    }
}
