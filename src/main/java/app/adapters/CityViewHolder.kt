package app.adapters

import android.gozayaan.hometown.views.fragments.search_n_detail.DomesticCitySelectionFragment
import android.gozayaan.hometown.views.pickers.calendar.SelectionClickListener
import androidx.recyclerview.widget.RecyclerView
import viewbinding.TextLayoutBinding

/** A city of the domestic city picker; a tap selects it (SelectionClickListener kind 5). */
class CityViewHolder(val binding: TextLayoutBinding, val fragment: DomesticCitySelectionFragment?) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(SelectionClickListener(5, this))
    }
}
