/*
 * Waits half a second, then shows the floating button unless the scroll view's content fits
 * without scrolling and the list has at least four child views.
 */
package android.gozayaan.hometown.utils

import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay

suspend fun showFloatingButtonIfScrollable(scrollView: NestedScrollView?, recyclerView: RecyclerView?, floatingButton: View) {
    delay(500)
    if (scrollView != null && !scrollView.canScrollVertically(1) && !scrollView.canScrollVertically(-1)) {
        // childCount counts the attached child views. A null list counts as zero, so the button
        // stays visible, e.g. three children also take the setVisible branch.
        val childCount = recyclerView?.childCount ?: 0
        if (childCount >= 4) {
            floatingButton.setGone()
        } else floatingButton.setVisible()
    } else floatingButton.setVisible()
}
