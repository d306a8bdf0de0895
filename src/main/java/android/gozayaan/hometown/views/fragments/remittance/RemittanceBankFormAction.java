/*
 * Runs one of two remittance view model actions from the bank form fragment, chosen by kind, and
 * returns Unit. Kind 0 writes the current bank selection back for a logged-in user or sends the
 * user to log in. Any other kind, negatives included, copies the view model's contact body onto
 * the fragment.
 */
package android.gozayaan.hometown.views.fragments.remittance;

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment;
import android.gozayaan.hometown.data.PrefManager;
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody;

public final class RemittanceBankFormAction implements functions.NoArgFunction {
    public final int kind;
    public final RemittanceBankFormFragment fragment;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                RemittanceBankFormFragment fragment = this.fragment;
                // With no selection value, neither the write nor the login redirect happens, so a
                // logged-out user with nothing selected is not sent anywhere.
                Number value = (Integer) fragment.getRemittanceViewModel().bankSelection.getValue();
                if (value != null) {
                    int intValue = value.intValue();
                    // Only a logged-in user may go on; others are sent to log in.
                    if (PrefManager.INSTANCE.isLoggedIn()) {
                        // The value written is the one just read, unchanged.
                        fragment.getRemittanceViewModel().bankSelection.setValue(intValue);
                    } else {
                        fragment.navigateToLogin();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The fragment is held as its base type here because setContactBody is declared on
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
     * kind 0 selects the bank selection branch in invoke, and every other value selects the
     * contact body branch.
     */
    public RemittanceBankFormAction(RemittanceBankFormFragment remittanceBankFormFragment, int kind) {
        this.kind = kind;
        this.fragment = remittanceBankFormFragment;
    }
}
