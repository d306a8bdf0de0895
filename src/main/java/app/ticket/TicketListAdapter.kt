/*
 * Shows ticket bookings as rows in a RecyclerView, with an optional extra row at the end for a
 * load-more progress view. setTicket replaces the adapter's own list and refreshes every row.
 * getItemCount and getItemViewType treat any position past the tickets as the progress row, and
 * onCreateViewHolder uses that type to choose between a TicketItemHolder and a ProfileViewHolder
 * with the progress layout. onBindViewHolder fills only ticket rows, reading the booking ID, the
 * contact name, the cities, the departure dates and the carrier from the first flight, option and
 * segment, and the amount and status text from the invoice.
 */
package app.ticket

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.utils.*
import android.gozayaan.hometown.utils.AmountFormatUtils.formatAmountRoundedEnglish
import android.gozayaan.hometown.utils.DateUtils.formatFullWeekdayDate
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.adapters.profile.ProfileViewHolder
import android.gozayaan.hometown.views.fragments.TicketFragment
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import databinding.ItemTicketBinding

class TicketListAdapter(
    val fragment: TicketFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter owns this list. Changes made to it directly, rather than through setTicket, are
     * not shown until the adapter is notified.
     */
    val tickets = ArrayList<TicketingList>()

    // When true, one extra row is shown after the tickets
    var hasFooter = false

    /**
     * With 10 tickets and hasFooter true, this gives 11 rows, and position 10 is the footer.
     * Setting hasFooter does not notify the adapter by itself.
     */
    override fun getItemCount(): Int = tickets.size + if (hasFooter) 1 else 0

    /**
     * Shows these tickets instead of the current ones.
     */
    fun setTicket(list: ArrayList<TicketingList>) {
        tickets.clear()
        tickets.addAll(list)
        // The elements are copied into tickets, so later changes to the caller's list do not reach
        // the adapter. Every row is then bound again.
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 tickets, positions 0 to 2 are VIEW_ITEM, and position 3, which exists only when
        // hasFooter is true, is VIEW_PROGRESS.
        return if (position < tickets.size) VIEW_ITEM else VIEW_PROGRESS
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer holder is skipped here, so tickets[position] is only read for positions
        // inside the list.
        if (holder is TicketItemHolder) {
            val ticket = tickets[position]
            // A missing flight list becomes empty, so the size check below still works.
            val flights = ticket.flightsResultsItem?.flights ?: arrayListOf()

            // With zero or one flight, the image is hidden. With two or more, radioGroup shows the
            // departure date of the second flight's first option and segment.
            if (flights.size <= 1) {
                holder.binding.image.setGone()
            } else {
                holder.binding.image.setVisible()
                holder.binding.radioGroup.text =
                    flights.getOrNull(1)?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime?.let { formatFullWeekdayDate(it) }
            }

            // A missing first or last name becomes an empty string. If both are missing, the text
            // is a single space.
            holder.binding.detailView.text =
                "${ticket.primaryContact?.firstName.orEmpty()} ${ticket.primaryContact?.lastName.orEmpty()}"
            holder.binding.titleView.text = ticket.bookingID
            // The first flight's origin city fills both firstRadio and thirdRadio, and its
            // destination city fills both subtitleView and topDivider.
            ticket.flightsResultsItem?.flights?.let { flights ->
                flights.firstOrNull()?.let { flight ->
                    val origin = getAirportCityByCode(flight.origin)
                    holder.binding.firstRadio.text = origin

                    holder.binding.thirdRadio.text = origin

                    val destination = getAirportCityByCode(flight.destination)
                    holder.binding.subtitleView.text = destination

                    holder.binding.topDivider.text = destination
                }
            }

            // When there is no first segment, the text is set to null, and the TextView shows
            // nothing.
            holder.binding.valueView.text =
                flights.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime?.let { formatFullWeekdayDate(it) }

            // A logo returned by getCareerLogo is used first. The Glide clear stops a pending load
            // from a recycled row from replacing it later. Only when getCareerLogo returns null
            // does Glide load the segment's logo URL at 200x125, keeping the transformed image in
            // its disk cache.
            flights.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.carrier?.code.let {
                getCareerLogo(it)?.let {
                    Glide.with(holder.itemView.context).clear(holder.binding.badgeView)
                    holder.binding.badgeView.setImageResource(it)
                } ?: Glide.with(holder.itemView.context).load(
                    flights.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.carrier?.logo
                ).apply(RequestOptions().override(200, 125))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.binding.badgeView)
            }

            holder.binding.bottomDivider.text = holder.getString(R.string.download_invoice)

            // PENDING invoices show the full payable amount, and PARTIAL ones show the remaining
            // amount. Other statuses leave secondRadio and checkView empty.
            holder.binding.secondRadio.text = ""
            // Both fields are reset before the status checks because holders are reused between
            // tickets.
            holder.binding.checkView.text = ""
            if (ticket.invoice?.status == "PENDING") {
                ticket.invoice?.let {
                    // The currency code comes from PrefManager.region. For example, region "MY"
                    // gives "MYR " followed by the formatted ceilPayableAmount. An unknown region
                    // leaves only the leading space.
                    holder.binding.secondRadio.text =
                        "${PrefManager.region.run {
                            when (this) {
                                "SG" -> "SGD"
                                "MY" -> "MYR"
                                "BD" -> "BDT"
                                else -> ""
                            }
                        }}${" "}${formatAmountRoundedEnglish("${it.ceilPayableAmount}")}"
                }

                // If there are no transactions, the receiver is null, the BANK_TRANSFER check is
                // false, and the row shows the red fully unpaid status. For a bank transfer,
                // PENDING shows the finalising text, and any other status shows the canceled text.
                ticket.invoice?.transactions?.firstOrNull().run {
                    if (this?.paymentMethod.equals("BANK_TRANSFER", true)) {
                        if (this?.status == "PENDING") {
                            holder.binding.checkView.text =
                                holder.getString(R.string.finalising_payment)
                        } else if (this?.status == "FAILED") {
                            holder.binding.checkView.text =
                                holder.getString(R.string.canceled_payment)
                        } else holder.binding.checkView.text =
                            holder.getString(R.string.canceled_payment)
                    } else
                        holder.binding.checkView.text = "${holder.getString(R.string.payment_status)}: ${
                                "<font color='#F33D27'> " +
                                        holder.getString(R.string.fully_unpaid) +
                                        "</font>"
                            }".fromHtmlCompat()
                }
            } else if (ticket.invoice?.status == "PARTIAL") {
                // PARTIAL invoices show a red partially paid status together with
                // ceilRemainingAmount in the same currency format.
                holder.binding.checkView.text = "${holder.getString(R.string.payment_status)}: ${
                        "<font color='#F33D27'> " +
                                holder.getString(R.string.partially_paid) +
                                "</font>"
                    }".fromHtmlCompat()

                ticket.invoice?.let {
                    holder.binding.secondRadio.text =
                        "${PrefManager.region.run {
                            when (this) {
                                "SG" -> "SGD"
                                "MY" -> "MYR"
                                "BD" -> "BDT"
                                else -> ""
                            }
                        }}${" "}${formatAmountRoundedEnglish("${it.ceilRemainingAmount}")}"
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_ITEM gets the progress layout.
        return if (viewType == VIEW_ITEM) {
            val binding = ItemTicketBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            TicketItemHolder(this, fragment, binding)
        } else {
            ProfileViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_load_more_progress,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * These are the only two values that getItemViewType returns.
     */
    companion object {
        const val VIEW_ITEM = 0
        const val VIEW_PROGRESS = 1
    }
}
