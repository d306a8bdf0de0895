package app.ui.widgets

import androidx.recyclerview.widget.RecyclerView
import common.DayItemBinding

/**
 * One day row of the day list; the adapter binds it by position.
 */
class CareerViewHolder(val adapter: DayAdapter, val binding: DayItemBinding) :
    RecyclerView.ViewHolder(binding.root)
