/*
 * Keeps an indicator view flipped upside down (rotationX 180) while a NestedScrollView sits at its
 * bottom, and upright otherwise.
 */
package android.gozayaan.hometown.utils;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class ScrollEndRotationListener implements View.OnScrollChangeListener {

    public final NestedScrollView scrollView;
    public final View rotatedView;


    // Flips the view once the scroll view has reached its bottom.
    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        NestedScrollView scrollView = this.scrollView;
        View rotatedView = this.rotatedView;
        // Because canScrollVertically(-1) is also required, content that fits without scrolling
        // counts as not at the end and the view stays at 0. A null scroll view also gives 0.
        if (scrollView != null && !scrollView.canScrollVertically(1) && scrollView.canScrollVertically(-1)) {
            rotatedView.setRotationX(180F);
        } else {
            rotatedView.setRotationX(0F);
        }
    }

    public ScrollEndRotationListener(View rotatedView, NestedScrollView scrollView) {
        this.scrollView = scrollView;
        this.rotatedView = rotatedView;
    }

}
