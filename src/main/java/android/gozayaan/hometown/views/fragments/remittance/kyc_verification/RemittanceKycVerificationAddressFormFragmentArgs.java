package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class RemittanceKycVerificationAddressFormFragmentArgs implements NavArgs {
    public final boolean isFromEditProfile;

    public RemittanceKycVerificationAddressFormFragmentArgs(boolean isFromEditProfile) {
        this.isFromEditProfile = isFromEditProfile;
    }

    public static final RemittanceKycVerificationAddressFormFragmentArgs fromBundle(Bundle bundle) {
        boolean isFromEditProfile;
        // Shared bundle check; true when the key is present
        if (androidx.privacysandbox.ads.adservices.java.internal.a_2.A(bundle, "bundle",
                RemittanceKycVerificationAddressFormFragmentArgs.class, "isFromEditProfile")) {
            // The key's boolean is used when present; otherwise the flag falls back to false, the
            // same result as an explicit false.
            isFromEditProfile = bundle.getBoolean("isFromEditProfile");
        } else {
            isFromEditProfile = false;
        }
        return new RemittanceKycVerificationAddressFormFragmentArgs(isFromEditProfile);
    }

    @Override
    public final int hashCode() {
        // Same numbers as Boolean.hashCode, 1231 for true and 1237 for false, matching the
        // single-flag equals.
        if (this.isFromEditProfile) {
            return 1231;
        }
        return 1237;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RemittanceKycVerificationAddressFormFragmentArgs(isFromEditProfile=");
        // A false flag prints as
        // RemittanceKycVerificationAddressFormFragmentArgs(isFromEditProfile=false).
        return sb.append(this.isFromEditProfile).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemittanceKycVerificationAddressFormFragmentArgs)) {
            return false;
        }
        // Equality rests on the flag alone.
        if (this.isFromEditProfile == ((RemittanceKycVerificationAddressFormFragmentArgs) obj).isFromEditProfile) {
            return true;
        }
        return false;
    }
}
