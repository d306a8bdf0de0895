package app.compat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Inflates a list item layout with the parent's context.
 */
object ItemBindingInflater {
    @JvmStatic
    fun inflate(parent: ViewGroup, layoutId: Int, root: ViewGroup?, attachToRoot: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layoutId, root, attachToRoot)
}
