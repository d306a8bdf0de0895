/*
 * Runs one of two refresh actions for the previous-remittance-transactions fragment. Each reads a
 * LiveData from the fragment's view model and, when a user is signed in, sets the same value again
 * so that its observers run again. When no user is signed in, it routes to login instead. The
 * action code picks which LiveData, and invoke returns Unit.INSTANCE either way.
 */
package app.actions;

import android.gozayaan.hometown.data.PrefManager;
import android.gozayaan.hometown.data.models.remittance.GetRemittanceQuery;
import android.gozayaan.hometown.views.fragments.profile.RemittancePreviousTransactionFragment;

import functions.NoArgFunction;

import kotlin.Unit;

public final class RemittancePreviousActions implements NoArgFunction {

    /**
     * Code 0 re-emits the transaction filter; any other value re-emits the remittance query.
     */
    public final int action;

    public final RemittancePreviousTransactionFragment fragment;

    /**
     * The fragment comes first and the action second, the reverse of ActionRunner's argument
     * order.
     */
    public RemittancePreviousActions(RemittancePreviousTransactionFragment remittancePreviousTransactionFragment, int action) {
        this.action = action;
        this.fragment = remittancePreviousTransactionFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                RemittancePreviousTransactionFragment remittancePreviousTransactionFragment = this.fragment;
                // The remittance id asked for is set again as it is; only the login check gates it.
                String str = (String) remittancePreviousTransactionFragment.getViewModel().transactionFilter.getValue();
                if (PrefManager.INSTANCE.isLoggedIn()) {
                    // LiveData.setValue must run on the main thread, so invoke has to be called
                    // there.
                    remittancePreviousTransactionFragment.getViewModel().transactionFilter.setValue(str);
                } else {
                    remittancePreviousTransactionFragment.navigateToLogin();
                }
                return Unit.INSTANCE;
            default:
                RemittancePreviousTransactionFragment remittancePreviousTransactionFragment2 = this.fragment;
                GetRemittanceQuery getRemittanceQuery = (GetRemittanceQuery) remittancePreviousTransactionFragment2.getViewModel().remittanceQuery.getValue();
                // A null query skips both the refresh and the login redirect, so nothing happens
                // at all.
                if (getRemittanceQuery != null) {
                    if (PrefManager.INSTANCE.isLoggedIn()) {
                        remittancePreviousTransactionFragment2.getViewModel().remittanceQuery.setValue(getRemittanceQuery);
                    } else {
                        remittancePreviousTransactionFragment2.navigateToLogin();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
