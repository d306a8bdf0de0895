/*
 * Holds one flight row's binding and its TicketFragment. At creation it attaches a
 * TicketHolderClickListener with action 0 to the view button, 1 to the download button and 2 to
 * the booking id.
 */
package app.ticket

import android.gozayaan.hometown.views.fragments.TicketFragment
import androidx.recyclerview.widget.RecyclerView
import viewbinding.ProfileBinding2

class TicketHolder(
    adapter: TicketAdapter,
    val binding: ProfileBinding2,
    val fragment: TicketFragment,
) : RecyclerView.ViewHolder(binding.root) {
    init {
        // Listeners are attached once per holder and resolve the row at click time, so they stay
        // correct after the holder is rebound.
        binding.btnView.setOnClickListener(TicketHolderClickListener(this, adapter, 0))
        binding.btnDownload.setOnClickListener(TicketHolderClickListener(this, adapter, 1))
        binding.tvBookingId.setOnClickListener(TicketHolderClickListener(this, adapter, 2))
    }
}
