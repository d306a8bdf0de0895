package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class RemittanceKycVerificationUploadPassportPictureFragmentArgs implements NavArgs {
    public final boolean isFromEditProfile;

    public RemittanceKycVerificationUploadPassportPictureFragmentArgs(boolean isFromEditProfile) {
        this.isFromEditProfile = isFromEditProfile;
    }

    public static final RemittanceKycVerificationUploadPassportPictureFragmentArgs fromBundle(Bundle bundle) {
        boolean isFromEditProfile;
        // Shared bundle check; true when the key is present
        if (androidx.privacysandbox.ads.adservices.java.internal.a_2.A(bundle, "bundle",
                RemittanceKycVerificationUploadPassportPictureFragmentArgs.class, "isFromEditProfile")) {
            // When the key is present its boolean is used; otherwise the flag is false, so an
            // absent key and a stored false read the same.
            isFromEditProfile = bundle.getBoolean("isFromEditProfile");
        } else {
            isFromEditProfile = false;
        }
        return new RemittanceKycVerificationUploadPassportPictureFragmentArgs(isFromEditProfile);
    }

    @Override
    public final int hashCode() {
        // Returns the Boolean.hashCode values, 1231 for true and 1237 for false, in step with
        // equals.
        if (this.isFromEditProfile) {
            return 1231;
        }
        return 1237;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RemittanceKycVerificationUploadPassportPictureFragmentArgs(isFromEditProfile=");
        // A true flag yields
        // RemittanceKycVerificationUploadPassportPictureFragmentArgs(isFromEditProfile=true).
        return sb.append(this.isFromEditProfile).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemittanceKycVerificationUploadPassportPictureFragmentArgs)) {
            return false;
        }
        // Two instances are equal exactly when their flags match.
        if (this.isFromEditProfile == ((RemittanceKycVerificationUploadPassportPictureFragmentArgs) obj).isFromEditProfile) {
            return true;
        }
        return false;
    }
}
