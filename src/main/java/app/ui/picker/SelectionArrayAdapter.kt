/*
 * An ArrayAdapter of strings that highlights the entry at selectedIndex. It keeps its own copy of
 * the list and serves the count, the items and the views from that copy. Each row is inflated from
 * text_layout and restyled every time it is shown.
 */
package app.ui.picker

import android.app.Activity
import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.setTextColorRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat as DrawableHelper
class SelectionArrayAdapter :
    ArrayAdapter<String> {

    private val context: Context

    @LayoutRes
    val layoutResId: Int

    val items: ArrayList<String>
    var selectedIndex: Int

    constructor(
        context: Context,
        list: ArrayList<String>,
        selectedIndex: Int
    ) : super(context, R.layout.text_layout, list) {
        this.context = context
        // A copy, so later edits to the caller's list do not change what getCount, getItem and
        // getView see.
        items = ArrayList(list)
        layoutResId = R.layout.text_layout
        this.selectedIndex = selectedIndex
    }

    override fun getCount(): Int {
        return items.size
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the copy, despite the nullable return
     * type.
     */
    override fun getItem(index: Int): String? {
        return items[index]
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view = convertView
        if (view == null) {
            // The context must be an Activity; any other Context fails this cast the first time a
            // row is inflated.
            val inflater: LayoutInflater =
                (context as Activity).layoutInflater
            view = inflater.inflate(layoutResId, parent, false)
        }
        // Any exception while filling the row is printed and swallowed. The view is then returned
        // with whatever text and styling it already had.
        try {
            val model = items[position]
            val title = view.findViewById<TextView>(R.id.text_view)
            title.text = model

            // Recycled views are restyled both ways, so a row that was once selected is reset to a
            // white background and gray text.
            if (selectedIndex == position) {
                title.background = DrawableHelper.getDrawable(
                    view.context, R.drawable.background_button_rectangle
                )
                title.setTextColorRes(R.color.white)
            } else {
                title.background = DrawableHelper.getDrawable(
                    view.context, R.color.white
                )
                title.setTextColorRes(R.color.gray)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view!!
    }
}
