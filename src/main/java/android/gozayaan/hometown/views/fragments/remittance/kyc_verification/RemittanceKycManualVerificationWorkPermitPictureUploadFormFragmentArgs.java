package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs implements NavArgs {
    public final boolean isFromEditProfile;

    public RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs(boolean isFromEditProfile) {
        this.isFromEditProfile = isFromEditProfile;
    }

    public static final RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs fromBundle(Bundle bundle) {
        boolean isFromEditProfile;
        // Shared bundle check; true when the key is present
        if (androidx.privacysandbox.ads.adservices.java.internal.a_2.A(bundle, "bundle",
                RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs.class, "isFromEditProfile")) {
            // Takes the stored boolean when the key is present; a bundle without it leaves the
            // flag false.
            isFromEditProfile = bundle.getBoolean("isFromEditProfile");
        } else {
            isFromEditProfile = false;
        }
        return new RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs(isFromEditProfile);
    }

    @Override
    public final int hashCode() {
        // Uses the Boolean.hashCode values, 1231 for true and 1237 for false, so the hash agrees
        // with equals.
        if (this.isFromEditProfile) {
            return 1231;
        }
        return 1237;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs(isFromEditProfile=");
        // For a true flag this gives
        // RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs(isFromEditProfile=true).
        return sb.append(this.isFromEditProfile).append(")").toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs)) {
            return false;
        }
        // Compares only isFromEditProfile; no other state exists to check.
        if (this.isFromEditProfile == ((RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs) obj).isFromEditProfile) {
            return true;
        }
        return false;
    }
}
