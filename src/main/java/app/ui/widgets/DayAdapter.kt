/*
 * Shows a list of day rows, each backed by a pair whose second value is the date text.
 * onCreateViewHolder inflates the row layout and checks that all five child views exist before
 * wrapping them in a DayItemBinding held by a CareerViewHolder. onBindViewHolder fills the row and
 * posts a DelayedUpdateTask that sets the spacer margins from the date label's line count. The
 * connecting lines are shown or hidden by row position, so the first and last rows have no outer
 * line.
 */
package app.ui.widgets

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.toEditable

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import common.DayItemBinding
import app.compat.ItemBindingInflater as LayoutInflation
import views.ViewFinder as ViewLookup
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class DayAdapter(diffUtil: DiffUtil.ItemCallback<Pair<String?, String?>>) : ListAdapter<Pair<String?, String?>, CareerViewHolder>(diffUtil) {

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): CareerViewHolder {
        val view = LayoutInflation.inflate(parent, 2131558693, parent, false)
        // missingId always holds the id about to be looked up, so a null lookup leaves the
        // exception naming the first missing view; for example, a missing date label leaves the
        // second id in place.
        var missingId = 2131363607
        val dayNumber = ViewLookup.findChild(view, 2131363607) as AppCompatTextView?
        if (dayNumber != null) {
            missingId = 2131363761
            val dateLabel = ViewLookup.findChild(view, 2131363761) as AppCompatTextView?
            if (dateLabel != null) {
                missingId = 2131363858
                val bottomLine = ViewLookup.findChild(view, 2131363858)
                if (bottomLine != null) {
                    missingId = 2131363860
                    val spacer = ViewLookup.findChild(view, 2131363860)
                    if (spacer != null) {
                        missingId = 2131363881
                        val topLine = ViewLookup.findChild(view, 2131363881)
                        if (topLine != null) {
                            val layout = view as ConstraintLayout
                            val binding = DayItemBinding(layout, dayNumber, dateLabel, bottomLine, spacer, topLine)
                            return CareerViewHolder(this, binding)
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: CareerViewHolder, position: Int) {
        // The cast fails if an item's second value is null, so every item needs a non-null date
        // string.
        val day = (currentList[position] as Pair<*, *>).second as String

        val dayText = holder.layoutPosition+1
        // The day number is layoutPosition + 1, shown with at least two integer digits when the
        // default-locale format is a DecimalFormat, so the first row gives 01 and the tenth gives
        // 10 before it is put into the room_guest_day string.
        val viewText = holder.itemView.resources.getString(R.string.room_guest_day, NumberFormat.getInstance(Locale.getDefault())
            .apply {
                if (this is DecimalFormat) minimumIntegerDigits = 2
            }.format(dayText))

        holder.binding.apply {

            (dayNumber as AppCompatTextView).text = viewText
            (dateLabel as AppCompatTextView).run {
                text = day.toEditable
                post(DelayedUpdateTask(0, holder.binding))
            }

            (topLine as View).isVisible = holder.layoutPosition != 0
            (bottomLine as View).isVisible = holder.layoutPosition != holder.adapter.itemCount-1
        }
    }

}
