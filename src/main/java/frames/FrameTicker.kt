package frames

import android.view.Choreographer
import viewbinding.HttpFetcher

/**
 * The choreographer callback of a frame-callback provider: each frame goes to the dispatcher the
 * provider holds, when that dispatcher takes frames.
 */
class FrameTicker(private val provider: HttpFetcher) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        (provider.source as? Choreographer.FrameCallback)?.doFrame(frameTimeNanos)
    }
}
