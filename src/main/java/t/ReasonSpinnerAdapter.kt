/*
 * Feeds a list of report reasons to a spinner and draws each row from one layout. A marker icon
 * shows only on the row at selectedIndex, and a divider line shows under every row except the
 * last. Rows handed back for reuse keep their old visibility, so each call sets both views again.
 */
package t

import android.app.Activity
import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

/**
 * selectedIndex can change after construction; rows pick up the new value the next time they are
 * drawn.
 */
class ReasonSpinnerAdapter(@JvmField val context: Context,
    val reasonList: ArrayList<String?>,
    var selectedIndex: Int
) :
    ArrayAdapter<String?>(context, 0, reasonList) {

    override fun getCount(): Int {
        return reasonList.size
    }

    override fun getItem(position: Int): String? {
        return reasonList.get(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView: View? = convertView
        val list: kotlin.collections.MutableList<String?> = reasonList

        if (convertView == null) {
            val inflater: LayoutInflater =
                (context as Activity).getLayoutInflater()
            convertView =
                inflater.inflate(R.layout.dialog_report_spinner_item, parent, false)
        }
        try {
            val spinText: String? = list.get(position)
            val text: TextView =
                convertView?.findViewById<View>(R.id.reason_item_text) as TextView
            val icon: ImageView =
                convertView?.findViewById<View>(R.id.spinner_icon) as ImageView
            val line: View = convertView?.findViewById<View>(R.id.line) as View
            text.setText(spinText)
            if (selectedIndex == position) {
                (icon).setVisible()
            } else {
                (icon).setGone()
            }
            // With 4 reasons, only position 3 hides its divider.
            if (position == list.size - 1) {
                (line).setGone()
            } else {
                (line).setVisible()
            }
        } catch (e: Exception) {
        }

        return convertView!!
    }
}
