/*
 * Serves the three click actions of a TicketListAdapter row, selected by action code. Here each
 * row is one ticket, so the holder's position indexes adapter.tickets directly. Actions 0 and 1
 * call the fragment's onTicketSelected with false or true. Any other code copies the booking id
 * and turns it red with an end drawable.
 */
package app.ticket

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat as ContextColors
import androidx.core.content.ContextCompat as DrawableHelper
class TicketItemClickListener(
    val holder: TicketItemHolder,
    val adapter: TicketListAdapter,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // NO_POSITION means the row has no current place in the adapter, so the click is
                // ignored.
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    val ticket = adapter.tickets[holder.bindingAdapterPosition]
                    holder.fragment.onTicketSelected(ticket, false)
                }
            }

            1 -> {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    val ticket = adapter.tickets[holder.bindingAdapterPosition]
                    // This action differs from action 0 only by passing true.
                    holder.fragment.onTicketSelected(ticket, true)
                }
            }

            else -> {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                    view?.context?.let {
                        val ticket = adapter.tickets[holder.bindingAdapterPosition]
                        // A ticket without a booking id copies an empty string; a null view or
                        // context skips the copy and recolor.
                        it.copyToClipboard(ticket.bookingID ?: "")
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
