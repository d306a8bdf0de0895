package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class KycSelectionBSFragmentArgs implements NavArgs {
    public final boolean isAuto;

    public KycSelectionBSFragmentArgs(boolean isAuto) {
        this.isAuto = isAuto;
    }

    public static final KycSelectionBSFragmentArgs fromBundle(Bundle bundle) {
        boolean isAuto;
        // Shared bundle check; true when the key is present
        if (androidx.privacysandbox.ads.adservices.java.internal.a_2.A(bundle, "bundle",
                KycSelectionBSFragmentArgs.class, "isAuto")) {
            // The key's stored boolean is used as is; when the check fails the flag defaults to
            // false, so a bundle without the key yields isAuto=false.
            isAuto = bundle.getBoolean("isAuto");
        } else {
            isAuto = false;
        }
        return new KycSelectionBSFragmentArgs(isAuto);
    }

    @Override
    public final int hashCode() {
        // Same values as Boolean.hashCode, 1231 for true and 1237 for false, so equal flags give
        // equal hashes.
        if (this.isAuto) {
            return 1231;
        }
        return 1237;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("KycSelectionBSFragmentArgs(isAuto=");
        return sb.append(this.isAuto).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KycSelectionBSFragmentArgs)) {
            return false;
        }
        // Only the flag is compared, so any two instances with the same isAuto are equal.
        if (this.isAuto == ((KycSelectionBSFragmentArgs) obj).isAuto) {
            return true;
        }
        return false;
    }
}
