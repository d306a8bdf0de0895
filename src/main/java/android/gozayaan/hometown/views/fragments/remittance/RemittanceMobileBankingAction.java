/*
 * Runs one of two remittance view model actions from the mobile banking fragment, chosen by kind,
 * and returns Unit. Kind 0 writes the wallet validation body back for a logged-in user or sends
 * the user to log in. Any other kind, negatives included, copies the view model's contact body
 * onto the fragment.
 */
package android.gozayaan.hometown.views.fragments.remittance;

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment;
import android.gozayaan.hometown.data.PrefManager;
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody;
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationBody;

public final class RemittanceMobileBankingAction implements functions.NoArgFunction {
    public final int kind;
    public final RemittanceMobileBankingFragment fragment;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                RemittanceMobileBankingFragment fragment = this.fragment;
                // This value has no null check, so for a logged-in user a null body is written
                // back as null, and a logged-out user is sent to log in whether or not a body
                // exists.
                RemittanceWalletValidationBody value = (RemittanceWalletValidationBody) fragment.getRemittanceViewModel().walletValidationBody.getValue();
                // Only a logged-in user may go on; others are sent to log in.
                if (PrefManager.INSTANCE.isLoggedIn()) {
                    fragment.getRemittanceViewModel().walletValidationBody.setValue(value);
                } else {
                    fragment.navigateToLogin();
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The fragment is held as its base type because setContactBody is declared on
                // RemittanceBaseFragment.
                RemittanceBaseFragment fragment = this.fragment;
                RemittanceContactBody value = (RemittanceContactBody) fragment.getRemittanceViewModel().contactBody.getValue();
                // A null contact body leaves the fragment's contact body as it was.
                if (value != null) {
                    fragment.setContactBody(value);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }

    /**
     * kind 0 selects the wallet validation branch in invoke, and every other value selects the
     * contact body branch.
     */
    public RemittanceMobileBankingAction(RemittanceMobileBankingFragment remittanceMobileBankingFragment, int kind) {
        this.kind = kind;
        this.fragment = remittanceMobileBankingFragment;
    }
}
