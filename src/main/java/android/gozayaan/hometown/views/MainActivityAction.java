/*
 * Adapts one of two MainActivity observe calls to a no-argument function returning Unit. The call
 * is chosen by kind and is passed the stored callback.
 */
package android.gozayaan.hometown.views;

import kotlin.jvm.functions.Function1;
import functions.NoArgFunction;
import kotlin.Unit;

public final class MainActivityAction implements NoArgFunction {

    public final MainActivity activity;
    public final Function1<Object, Object> callback;
    public final int kind;
    @Override
    public Object invoke() {
        Unit unit = Unit.INSTANCE;
        Function1<Object, Object> callback = this.callback;
        MainActivity activity = this.activity;
        // Kind 0 observes the profile info, and every other value, not just 1, observes the
        // remittance user.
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

    public MainActivityAction(MainActivity activity, Function1<Object, Object> callback, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.callback = callback;
    }

}
