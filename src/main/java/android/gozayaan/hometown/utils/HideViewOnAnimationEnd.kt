/*
 * Animation listener that sets the given view to GONE when the animation ends. Start and repeat
 * events do nothing.
 */
package android.gozayaan.hometown.utils

import android.view.View
import android.view.animation.Animation

class HideViewOnAnimationEnd(private val view : View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        view.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
