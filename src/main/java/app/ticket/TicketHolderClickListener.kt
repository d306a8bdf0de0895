/*
 * Serves all three click actions of a TicketAdapter flight row, selected by action code. Each
 * action maps the holder's current position through adapter.items to a flight, then through its
 * ticketPosition into adapter.payload to find the ticket. It therefore depends on the mode 0 lists
 * built by setTicket. Actions 0 and 1 open the ticket's details with flag false or true, and any
 * other code copies the booking id and marks it red.
 */
package app.ticket

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.flight.Flight
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat as ContextColors
import androidx.core.content.ContextCompat as DrawableHelper
class TicketHolderClickListener(
    val holder: TicketHolder,
    val adapter: TicketAdapter,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // NO_POSITION means the row has no current place in the adapter, so the click is
                // ignored.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    val tickets = adapter.payload as ArrayList<TicketingList>
                    // With tickets A (2 flights) and B (1 flight), clicking the third row reads
                    // ticketPosition 1 and opens ticket B.
                    val position = (adapter.items as ArrayList<Flight>)[holder.bindingAdapterPosition].ticketPosition

                    // A flight without ticketPosition opens the first ticket.
                    val ticket = tickets[position ?: 0]
                    holder.fragment.openTicketDetails(ticket, false)
                }
            }

            1 -> {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    val tickets = adapter.payload as ArrayList<TicketingList>
                    val position = (adapter.items as ArrayList<Flight>)[holder.bindingAdapterPosition].ticketPosition

                    val ticket = tickets[position ?: 0]
                    // This action is wired to the download button and differs from action 0 only
                    // by passing true.
                    holder.fragment.openTicketDetails(ticket, true)
                }
            }

            else -> {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    // The clicked view's context supplies the clipboard and drawable; a null view
                    // or context does nothing.
                    view?.context?.let {
                        val tickets = adapter.payload as ArrayList<TicketingList>
                        val position = (adapter.items as ArrayList<Flight>)[holder.bindingAdapterPosition].ticketPosition

                        val ticket = tickets[position ?: 0]
                        // A ticket without a booking id copies an empty string.
                        it.copyToClipboard(ticket.bookingID ?: "")
                        // onBindViewHolder never resets this color or end drawable, so they stay
                        // on this view after it is rebound.
                        holder.binding.tvBookingId.apply {
                            setTextColor(ContextColors.getColor(
                                    holder.itemView.context,
                                    R.color.colorRed,
                                ))
                            setTextViewEndDrawable(
                                this,
                                DrawableHelper.getDrawable(it, R.drawable.ic_red_2),
                            )
                        }
                    }
                }
            }
        }
    }

}
