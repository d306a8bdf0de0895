package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment;
import android.gozayaan.hometown.data.PrefManager;

import functions.NoArgFunction;
import kotlin.Unit;

public final class RemittanceFragmentCallback implements NoArgFunction {
    /**
     * Must match the fragment's runtime class: 0 needs KycVerificationTypeFragment, 1 the manual
     * form fragment, and any other value the passport fragment, or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final RemittanceBaseFragment fragment;

    public RemittanceFragmentCallback(RemittanceBaseFragment remittanceBaseFragment, int kind) {
        this.kind = kind;
        this.fragment = remittanceBaseFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Same action as KycVerificationTypeLoginRunnable, reached through this callback
                // instead of a Runnable.
                KycVerificationTypeFragment typeFragment = (KycVerificationTypeFragment) this.fragment;
                if (PrefManager.INSTANCE.isLoggedIn()) {
                    typeFragment.getViewModel().verificationType.setValue("ONLINE");
                } else {
                    typeFragment.navigateToLogin();
                }
                return Unit.INSTANCE;
            case 1:
                RemittanceKycManualVerificationFormFragment formFragment = (RemittanceKycManualVerificationFormFragment) this.fragment;
                String formValue = (String) formFragment.getViewModel().manualFormSubmission.getValue();
                if (PrefManager.INSTANCE.isLoggedIn()) {
                    // Re-post the current value so its observers run again
                    formFragment.getViewModel().manualFormSubmission.setValue(formValue);
                } else {
                    formFragment.navigateToLogin();
                }
                return Unit.INSTANCE;
            default:
                RemittanceKycVerificationUploadPassportPictureFragment passportFragment = (RemittanceKycVerificationUploadPassportPictureFragment) this.fragment;
                String passportValue = (String) passportFragment.getViewModel().passportPictureUpload.getValue();
                if (PrefManager.INSTANCE.isLoggedIn()) {
                    // Writes back the value just read, as kind 1 does, rather than a new one.
                    passportFragment.getViewModel().passportPictureUpload.setValue(passportValue);
                } else {
                    passportFragment.navigateToLogin();
                }
                return Unit.INSTANCE;
        }
    }
}
