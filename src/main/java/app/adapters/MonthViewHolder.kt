package app.adapters

import android.gozayaan.hometown.views.pickers.calendar.MonthPickerFragment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bindings.GenericBinding

/**
 * A month of the month picker grid. The adapter sets its click listener on each bind, with the
 * row's month.
 */
class MonthViewHolder(val binding: GenericBinding, val fragment: MonthPickerFragment?) :
    RecyclerView.ViewHolder(binding.rootView as View)
