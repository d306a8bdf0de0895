package app.compat

import android.graphics.Rect
import android.view.View

/**
 * A view and the part of the screen it covers.
 */
class ViewRegion(val view: View, val bounds: Rect)
