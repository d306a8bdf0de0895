/*
 * Captures a one-time copy of a view's geometry, visibility, enabled and clickable state, scroll
 * directions and whether a listener is set. Later changes to the view are not reflected; only the
 * weak reference still reaches the live view.
 */
package app.compat;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

public class ViewSnapshot {
    public boolean attached;
    /**
     * Weak so that a stored snapshot does not keep the view from being garbage collected; get()
     * may return null later.
     */
    public WeakReference<View> viewRef;
    public int visibility;
    public final Rect visibleRect = new Rect();
    public boolean clickable = false;
    public boolean enabled = false;
    public boolean canScrollDown;
    public boolean canScrollUp;
    public boolean canScrollLeft;
    public boolean canScrollRight;
    public boolean isViewGroup = false;
    public boolean scrollContainer = false;
    public boolean hasClickListener = false;

    public ViewSnapshot(View view) {
        view.getGlobalVisibleRect(visibleRect);
        visibility = view.getVisibility();
        // A view with no window token is not attached to a window.
        attached = view.getWindowToken() != null;
        enabled = view.isEnabled();
        clickable = view.isClickable();
        // A positive direction means down or right, and a negative one means up or left.
        canScrollDown = view.canScrollVertically(1);
        canScrollUp = view.canScrollVertically(-1);
        canScrollLeft = view.canScrollHorizontally(-1);
        canScrollRight = view.canScrollHorizontally(1);
        isViewGroup = view instanceof ViewGroup;
        // Compound buttons and seek bars keep their listeners in private fields.
        if (view instanceof CompoundButton) {
            Object listener = ReflectionHelper.getFieldValue(view, "mOnCheckedChangeListener");
            hasClickListener = listener != null;
        } else if (view instanceof SeekBar) {
            Object listener = ReflectionHelper.getFieldValue(view, "mOnSeekBarChangeListener");
            hasClickListener = listener != null;
        } else {
            hasClickListener = view.hasOnClickListeners();
        }
        scrollContainer = view.isScrollContainer();
        viewRef = new WeakReference<>(view);
    }

    public ViewSnapshot() {
    }
}
