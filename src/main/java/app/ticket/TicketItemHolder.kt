/*
 * Holds one TicketListAdapter row. It wires bottomDivider to action 0, icon to action 1 and the
 * booking id to action 2 of TicketItemClickListener, and each listener resolves the row when
 * clicked.
 */
package app.ticket

import android.gozayaan.hometown.views.fragments.TicketFragment
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemTicketBinding

class TicketItemHolder(
    adapter: TicketListAdapter,
    val fragment: TicketFragment,
    val binding: ItemTicketBinding,
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.bottomDivider.setOnClickListener(TicketItemClickListener(this, adapter, 0))
        binding.icon.setOnClickListener(TicketItemClickListener(this, adapter, 1))
        binding.tvBookingId.setOnClickListener(TicketItemClickListener(this, adapter, 2))
    }

    /**
     * Resolves a string resource through this row's own view resources.
     */
    fun getString(id: Int): String = itemView.resources.getString(id)
}
