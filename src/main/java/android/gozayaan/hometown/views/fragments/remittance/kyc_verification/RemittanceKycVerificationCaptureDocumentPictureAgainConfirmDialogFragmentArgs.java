package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs implements NavArgs {
    /**
     * The constructor takes front then back, the reverse of these declarations, so positional
     * calls must pass isFromWorkPermitFront first.
     */
    public final boolean isFromWorkPermitBack;
    public final boolean isFromWorkPermitFront;

    public static final RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs fromBundle(Bundle bundle) {
        boolean isFromWorkPermitFront;
        boolean isFromWorkPermitBack;
        // Shared bundle check; true when the key is present
        if (androidx.privacysandbox.ads.adservices.java.internal.a_2.A(bundle, "bundle",
                RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs.class,
                "isFromWorkPermitFront")) {
            isFromWorkPermitFront = bundle.getBoolean("isFromWorkPermitFront");
        } else {
            isFromWorkPermitFront = false;
        }
        // The back flag uses a direct containsKey test instead of the helper used for the front
        // flag; a missing key again gives false.
        if (bundle.containsKey("isFromWorkPermitBack")) {
            isFromWorkPermitBack = bundle.getBoolean("isFromWorkPermitBack");
        } else {
            isFromWorkPermitBack = false;
        }
        // Arguments follow the constructor's front-then-back order.
        return new RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs(isFromWorkPermitFront, isFromWorkPermitBack);
    }

    @Override
    public final int hashCode() {
        int frontHash;
        int backHash;
        if (this.isFromWorkPermitFront) {
            frontHash = 1231;
        } else {
            frontHash = 1237;
        }
        // Combines the two Boolean-style hashes as 31*front + back: both true gives 1231*31+1231 =
        // 39392, front true and back false 38161+1237 = 39398, front false and back true
        // 38347+1231 = 39578, and both false 39584, so all four states hash apart.
        int result = frontHash * 31;
        if (this.isFromWorkPermitBack) {
            backHash = 1231;
        } else {
            backHash = 1237;
        }
        return result + backHash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs)) {
            return false;
        }
        RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs remittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs = (RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs) obj;
        // Both flags must match, so (true,false) and (false,true) are not equal.
        if (this.isFromWorkPermitFront == remittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs.isFromWorkPermitFront && this.isFromWorkPermitBack == remittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs.isFromWorkPermitBack) {
            return true;
        }
        return false;
    }

    @Override
    public final String toString() {
        // Prints both flags, front first.
        return "RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs(isFromWorkPermitFront=" + this.isFromWorkPermitFront + ", isFromWorkPermitBack=" + this.isFromWorkPermitBack + ")";
    }

    public RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs(boolean isFromWorkPermitFront, boolean isFromWorkPermitBack) {
        this.isFromWorkPermitFront = isFromWorkPermitFront;
        this.isFromWorkPermitBack = isFromWorkPermitBack;
    }
}
