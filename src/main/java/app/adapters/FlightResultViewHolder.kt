package app.adapters

import android.gozayaan.hometown.views.fragments.search_n_detail.SearchResultFragment
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import viewbinding.FormBinding
import viewbinding.LayoutHolder

/**
 * A flight of the search results. A tap on the card books it; a tap on its details link (the
 * first included row) opens the flight's details.
 */
class FlightResultViewHolder(
    val adapter: MultiTypeAdapter,
    val binding: FormBinding,
    val fragment: SearchResultFragment
) : RecyclerView.ViewHolder(binding.container as View) {
    init {
        itemView.setOnClickListener { open(false) }
        (binding.calendar as LayoutHolder).root.setOnClickListener { open(true) }
    }

    private fun open(details: Boolean) {
        // A holder no longer bound to a row ignores the tap.
        if (bindingAdapterPosition >= 0) fragment.onFlightItemClicked(bindingAdapterPosition, details)
    }
}
