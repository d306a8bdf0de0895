/*
 * Extends the Material bottom bar to keep an accessibility manager and a touch-exploration flag
 * with it, and to let callers dismiss it with a chosen event.
 */
package snackbar;

import android.content.Context;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.SnackbarContentLayout;

public final class Snackbar extends BaseTransientBottomBar<Snackbar> {
    public final AccessibilityManager accessibilityManager;
    /**
     * Nothing in this class assigns it, so it stays false until set from outside.
     */
    public boolean touchExplorationEnabled;
    // Theme attribute resource ids
    public static final int[] THEME_ATTRS;

    static {
        THEME_ATTRS = new int[]{com.google.android.material.R.attr.snackbarButtonStyle, com.google.android.material.R.attr.snackbarTextViewStyle};
    }

    public Snackbar(Context context, ViewGroup parent, SnackbarContentLayout content, SnackbarContentLayout contentViewCallback) {
        super(context, parent, content, contentViewCallback);
        // The manager is taken from the parent view's context, not from the context argument.
        accessibilityManager = (AccessibilityManager) parent.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

    }

    /** Dismisses the bar with the given event (1 is the action event), for the action click listener. */
    public void dismissWithEvent(int event) { dispatchDismiss(event); }

}
