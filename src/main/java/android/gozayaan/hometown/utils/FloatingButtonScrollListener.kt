/*
 * Flips a floating button upside down (rotationX 180) when scrolling stops with both the list and
 * its optional enclosing scroll view at the bottom, and resets it otherwise.
 */
package android.gozayaan.hometown.utils

import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

class FloatingButtonScrollListener(
    private val button: View,
    private val scrollView: NestedScrollView?
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // With a null scrollView, only the list-at-bottom and idle checks matter. With one, the
        // scroll view must also still be able to scroll back up.
        if (!recyclerView.canScrollVertically(1) && !(scrollView?.canScrollVertically(1) == true) &&
            (scrollView == null || scrollView.canScrollVertically(-1)) && newState == RecyclerView.SCROLL_STATE_IDLE
        ) button.rotationX = 180f
        else button.rotationX = 0f
    }
}
