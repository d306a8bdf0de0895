/*
 * Animator listener whose mode picks one of three behaviours for a single view. Mode 0 makes the
 * view invisible when an animation ends, unless the animation was cancelled. Mode 1 moves the view
 * onto a hardware layer for the run when needed, hands it to a helper with 1.0 at the end, and
 * restores the layer type. Mode 2, set by the boolean constructor, either shows the view at start
 * or hides it at end. The cancelled field means something different in each mode.
 */
package app.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.Z_2;

import java.util.WeakHashMap;

import transition.ViewAlphaHelper;

public final class FadeAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final View view;
    /**
     * In mode 0 it records a cancel, in mode 1 it records that the layer was switched, and in mode
     * 2 it is the constructor flag, which nothing changes later.
     */
    public boolean cancelled;

    /**
     * Meant for modes 0 and 1. Any other int reaches the default branches, whose onAnimationEnd
     * hides the view unless cancelled.
     */
    public FadeAnimatorListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
        if (mode == 1) {
            this.cancelled = false;
        }
    }

    /**
     * A true flag shows the view when the animation starts and leaves it alone at the end. A false
     * flag leaves it alone at start and makes it invisible at end.
     */
    public FadeAnimatorListener(View view, boolean z9) {
        this.mode = 2;
        this.cancelled = z9;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (this.mode) {
            case 0:
                super.onAnimationCancel(animation);
                // Set after the superclass call so that the onAnimationEnd that follows skips
                // hiding.
                this.cancelled = true;
                return;
            default:
                super.onAnimationCancel(animation);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.mode) {
            case 0:
                super.onAnimationEnd(animation);
                if (!this.cancelled) {
                    // 4 is View.INVISIBLE, so the view keeps its layout space.
                    this.view.setVisibility(4);
                }
                // Cleared so the listener can serve a later animation.
                this.cancelled = false;
                return;
            case 1:
                {
                    com.google.firebase.b_2 impl = ViewAlphaHelper.impl;
                    View view = this.view;
                    impl.n(view, 1.0F);
                    // Restore the layer type switched to hardware in onAnimationStart.
                    if (this.cancelled) {
                        view.setLayerType(0, null);
                    }
                    return;
                }
            default:
                // With the flag set, the view stays as it was shown at start.
                if (this.cancelled) {
                    return;
                }
                this.view.setVisibility(4);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        View view = this.view;
        switch (this.mode) {
            case 1:
                {
                    WeakHashMap viewMap = Z_2.a;
                    // Only a view that draws overlapping content and has no layer (0 is
                    // LAYER_TYPE_NONE) is switched to 2, LAYER_TYPE_HARDWARE. The flag lets
                    // onAnimationEnd undo only a change made here.
                    if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
                        this.cancelled = true;
                        view.setLayerType(2, null);
                    }
                    return;
                }
            case 2:
                if (this.cancelled) {
                    // 0 is View.VISIBLE.
                    view.setVisibility(0);
                }
                return;
            default:
                super.onAnimationStart(animation);
                return;
        }
    }
}
