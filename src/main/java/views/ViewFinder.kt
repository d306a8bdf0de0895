package views

import android.view.View
import androidx.viewbinding.ViewBindings

/**
 * Finds a view by id among a root's descendants, for the hand-written binding holders. The
 * generic forms take the view type from the call; findChildView and findChild return a plain View.
 */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(root: View, id: Int): T? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChildView(root: View, id: Int): View? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    @JvmName("findTypedChildView")
    fun <T : View> findChildView(root: View, id: Int): T? = ViewBindings.findChildViewById(root, id)

    @JvmStatic
    fun findChild(root: View, id: Int): View? = ViewBindings.findChildViewById(root, id)
}
