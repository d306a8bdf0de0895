package android.gozayaan.hometown.views;

import functions.ActionCallback;
import functions.NoArgFunction;
import kotlin.Unit;

/**
 * kind 0 observes profile info, and any other value observes the remittance user. Returns Unit to
 * satisfy the function interface.
 */
public final class MainActivityAction implements NoArgFunction {

    public final MainActivity activity;
    public final ActionCallback callback;
    public final int kind;
    @Override
    public Object invoke() {
        Unit unit = Unit.INSTANCE;
        ActionCallback callback = this.callback;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                activity.observeProfileInfo(callback);
                break;
            }
            default: {
                activity.observeRemittanceUser(callback);
                break;
            }
        }

        return unit;
    }

    public MainActivityAction(MainActivity activity, ActionCallback callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

}
