package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment;
import android.gozayaan.hometown.data.PrefManager;

import functions.NoArgFunction;
import kotlin.Unit;

public final class KycWorkPermitUploadCallback implements NoArgFunction {
    /**
     * Only 0 selects the reference copy; every other value runs the upload branch.
     */
    public final int kind;
    public final RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment fragment;

    public KycWorkPermitUploadCallback(RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment remittanceKycManualVerificationWorkPermitPictureUploadFormFragment, int kind) {
        this.kind = kind;
        this.fragment = remittanceKycManualVerificationWorkPermitPictureUploadFormFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Reads remittanceReference from the view model and hands it, cast to String, to
            // setRemittanceReference; a stored value of another type would throw
            // ClassCastException.
            case 0:
                ((RemittanceBaseFragment) this.fragment).setRemittanceReference((String) ((RemittanceBaseFragment) this.fragment).getViewModel().remittanceReference.getValue());
                return Unit.INSTANCE;
            default:
                RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment uploadFragment = this.fragment;
                // When logged out the value read here is unused and the fragment navigates to
                // login instead.
                String str = (String) uploadFragment.getViewModel().workPermitPictureUpload.getValue();
                if (PrefManager.INSTANCE.isLoggedIn()) {
                    // Re-post the current value so its observers run again
                    uploadFragment.getViewModel().workPermitPictureUpload.setValue(str);
                } else {
                    uploadFragment.navigateToLogin();
                }
                return Unit.INSTANCE;
        }
    }
}
