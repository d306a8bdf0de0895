package app.adapters

import androidx.recyclerview.widget.RecyclerView
import viewbinding.TextPairBinding

/** A row of the date picker's holiday list: one text view showing the occasion. */
class HolidayViewHolder(val binding: TextPairBinding) : RecyclerView.ViewHolder(binding.first)
