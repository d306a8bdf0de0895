package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class RemittanceKycManualVerificationFormFragmentArgs implements NavArgs {
    public final boolean isFromEditProfile;

    public RemittanceKycManualVerificationFormFragmentArgs(boolean isFromEditProfile) {
        this.isFromEditProfile = isFromEditProfile;
    }

    public static final RemittanceKycManualVerificationFormFragmentArgs fromBundle(Bundle bundle) {
        boolean isFromEditProfile;
        // Shared bundle check; true when the key is present
        if (androidx.privacysandbox.ads.adservices.java.internal.a_2.A(bundle, "bundle",
                RemittanceKycManualVerificationFormFragmentArgs.class, "isFromEditProfile")) {
            // A present key supplies its boolean; otherwise the flag stays false, so a bundle
            // without the key reads as not coming from edit profile.
            isFromEditProfile = bundle.getBoolean("isFromEditProfile");
        } else {
            isFromEditProfile = false;
        }
        return new RemittanceKycManualVerificationFormFragmentArgs(isFromEditProfile);
    }

    @Override
    public final int hashCode() {
        // Mirrors Boolean.hashCode, 1231 for true and 1237 for false, which keeps hashing
        // consistent with equals on the single flag.
        if (this.isFromEditProfile) {
            return 1231;
        }
        return 1237;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RemittanceKycManualVerificationFormFragmentArgs(isFromEditProfile=");
        // Produces, for example,
        // RemittanceKycManualVerificationFormFragmentArgs(isFromEditProfile=false).
        return sb.append(this.isFromEditProfile).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemittanceKycManualVerificationFormFragmentArgs)) {
            return false;
        }
        // Instances with the same flag are equal regardless of identity.
        if (this.isFromEditProfile == ((RemittanceKycManualVerificationFormFragmentArgs) obj).isFromEditProfile) {
            return true;
        }
        return false;
    }
}
