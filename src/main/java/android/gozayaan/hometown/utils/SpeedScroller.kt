/*
 * Slows RecyclerView smooth scrolling to 100 divided by the screen's density dpi milliseconds per
 * pixel, so 400 dpi gives 0.25 ms per pixel, for every scrollMode.
 */
package android.gozayaan.hometown.utils

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class SpeedScroller(context: Context, private val scrollMode: Int) : LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return when (scrollMode) {
            0 -> 100f / displayMetrics.densityDpi
            else -> 100f / displayMetrics.densityDpi
        }
    }

}
