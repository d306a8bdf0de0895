package overlay

import android.graphics.Canvas

/**
 * Draws one recorded frame onto a canvas.
 */
interface FrameDrawer {
    fun drawFrame(canvas: Canvas)
}
