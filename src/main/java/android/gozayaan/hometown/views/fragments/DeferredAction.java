/*
 * Runs one of two stored actions later through Runnable, picked by kind.
 */
package android.gozayaan.hometown.views.fragments;

import androidx.recyclerview.widget.RecyclerView;

public final class DeferredAction implements Runnable {

    public final Object target;
    public final int kind;


    @Override
    public void run() {
        // Kind 0 requires target to be a RecyclerView and scrolls it to the top. Any other kind
        // requires a ProfileFragment and reloads its picture, and a mismatched target throws
        // ClassCastException.
        switch (this.kind) {
        case 0:
            RecyclerView recyclerView = (RecyclerView) this.target;
            recyclerView.scrollToPosition(0);
            break;
        default:
            ((ProfileFragment) this.target).loadProfilePicture(null, true);
        }
    }

    public DeferredAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
