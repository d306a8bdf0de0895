package android.gozayaan.hometown.views.fragments.remittance.kyc_verification;

import functions.NoArgFunction;
import kotlin.Unit;

public final class KycProfilePreviewCallback implements NoArgFunction {
    /**
     * Only 0 is special; negative or larger values all run the offline branch.
     */
    public final int kind;
    public final RemittanceKycVerificationProfilePreview fragment;

    public KycProfilePreviewCallback(RemittanceKycVerificationProfilePreview remittanceKycVerificationProfilePreview, int kind) {
        this.kind = kind;
        this.fragment = remittanceKycVerificationProfilePreview;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.fragment.submitKycVerification();
                return Unit.INSTANCE;
            default:
                this.fragment.setOfflineStatus();
                return Unit.INSTANCE;
        }
    }
}
