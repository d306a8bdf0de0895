/*
 * Re-triggers a screen's query by setting a MutableLiveData to its own current value. Kind picks
 * the target: 0 for the inbox screen's params and any other value for the ticket screen's query
 * trigger.
 */
package android.gozayaan.hometown.views.fragments;

import android.gozayaan.hometown.base_classes.BaseFragment;

import androidx.lifecycle.MutableLiveData;

import functions.NoArgFunction;
import kotlin.Unit;
import app.viewmodel.TicketListViewModel;

import java.util.HashMap;

public final class LiveDataResetAction implements NoArgFunction {

    public final BaseFragment fragment;
    public final int kind;

    // Re-posts the current query so that observers run again.
    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                // Requires fragment to be an InboxFragment when kind is 0, and a different
                // fragment throws ClassCastException.
                MutableLiveData queryTrigger = ((InboxFragment) fragment).getViewModel().paramsLiveData;
                HashMap value = (HashMap) queryTrigger.getValue();
                // A null value is skipped, so observers never receive a null query, and setValue
                // must run on the main thread.
                if (value != null) {
                    queryTrigger.setValue(value);
                }
                break;
            }
            default: {
                // Any nonzero kind requires a TicketFragment, or the cast throws.
                MutableLiveData queryTrigger =
                        ((TicketFragment) fragment).getTicketViewModel().queryTrigger;
                HashMap value = (HashMap) queryTrigger.getValue();
                if (value != null) {
                    queryTrigger.setValue(value);
                }
                break;
            }
        }

        return Unit.INSTANCE;
    }

    public LiveDataResetAction(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
