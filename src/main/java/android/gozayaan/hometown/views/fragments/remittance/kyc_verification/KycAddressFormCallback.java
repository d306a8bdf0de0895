package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import android.gozayaan.hometown.data.PrefManager;

import functions.NoArgFunction;
import kotlin.Unit;

public final class KycAddressFormCallback implements NoArgFunction {
    /**
     * Action selector: 0 and 1 pick the first two cases, and every other value, negative ones
     * included, falls to the offline branch.
     */
    public final int kind;
    public final RemittanceKycVerificationAddressFormFragment fragment;

    public KycAddressFormCallback(RemittanceKycVerificationAddressFormFragment remittanceKycVerificationAddressFormFragment, int kind) {
        this.kind = kind;
        this.fragment = remittanceKycVerificationAddressFormFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                RemittanceKycVerificationAddressFormFragment addressFragment = this.fragment;
                // Read before the login check but used only when logged in; a logged-out user is
                // sent to login and the stored value is left untouched.
                String str = (String) addressFragment.getViewModel().addressFormSubmission.getValue();
                if (PrefManager.INSTANCE.isLoggedIn()) {
                    // Re-post the current value so its observers run again
                    addressFragment.getViewModel().addressFormSubmission.setValue(str);
                } else {
                    addressFragment.navigateToLogin();
                }
                return Unit.INSTANCE;
            case 1:
                this.fragment.submitKycVerification();
                return Unit.INSTANCE;
            default:
                this.fragment.setOfflineStatus();
                return Unit.INSTANCE;
        }
    }
}
