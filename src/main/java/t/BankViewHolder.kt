package t

import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MultiTypeAdapter
import viewbinding.SourceCountryBinding

/**
 * One bank tile of the remittance bank grid; a tap selects the tile's bank (click type 9, which
 * reads the adapter's items and screen).
 */
class BankViewHolder(val adapter: MultiTypeAdapter, val binding: SourceCountryBinding) :
    RecyclerView.ViewHolder(binding.source) {
    init {
        binding.source.setOnClickListener(MultiTypeClickListener(this, 9, adapter))
    }

    /** The tile's position in the adapter, or -1 once it is no longer bound. */
    fun c(): Int = bindingAdapterPosition
}
