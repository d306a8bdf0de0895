package app.ui.widgets

import android.gozayaan.hometown.views.adapters.profile.MultiTypeClickListener
import androidx.recyclerview.widget.RecyclerView
import app.ticket.TicketAdapter
import app.ui.bank.BankDetailBinding

/**
 * One payment detail row of a TicketAdapter in mode 1; a tap copies the row's value.
 */
class PaymentDetailHolder(val adapter: TicketAdapter, val binding: BankDetailBinding) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.setOnClickListener(MultiTypeClickListener(this, 7, binding))
    }
}
