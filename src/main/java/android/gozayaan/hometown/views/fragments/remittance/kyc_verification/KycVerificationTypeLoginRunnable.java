package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.gozayaan.hometown.data.PrefManager;

public final class KycVerificationTypeLoginRunnable implements Runnable {
    public final KycVerificationTypeFragment fragment;

    public KycVerificationTypeLoginRunnable(KycVerificationTypeFragment kycVerificationTypeFragment) {
        this.fragment = kycVerificationTypeFragment;
    }

    /**
     * Sets the verification type to ONLINE only for a logged-in user. Otherwise the fragment shows
     * its login prompt and the type is left unchanged.
     */
    @Override
    public final void run() {
        KycVerificationTypeFragment typeFragment = this.fragment;
        if (PrefManager.INSTANCE.isLoggedIn()) {
            typeFragment.getViewModel().verificationType.setValue("ONLINE");
        } else {
            typeFragment.navigateToLogin();
        }
    }
}
