/*
 * Drives a RecyclerView in one of two fixed modes chosen by the constructor. In mode 0 (built with
 * a TicketFragment) it flattens tickets into one row per flight, each flight carrying its ticket's
 * index, and can add a trailing progress row; each flight row shows passenger, route, times,
 * airline logo and download state. In mode 1 (no-argument constructor) it always shows four
 * payment-detail rows fed by update. The untyped fields primaryValue, items and payload mean
 * different things in each mode, and every override casts them according to mode. TicketHolder and
 * TicketHolderClickListener read the same fields back when a row is clicked.
 */
package app.ticket

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.flight.Flight
import android.gozayaan.hometown.data.models.payment.Details
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getAirportCityByCode
import android.gozayaan.hometown.utils.getCareerLogo
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.adapters.profile.ProfileViewHolder
import android.gozayaan.hometown.views.fragments.TicketFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView
import views.ViewFinder as ViewFinder
import app.compat.ItemBindingInflater
import app.ui.bank.BankDetailBinding
import app.ui.widgets.PaymentDetailHolder
import com.google.android.material.button.MaterialButton
import java.io.Serializable
import viewbinding.ProfileBinding2

class TicketAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fixed per instance: 0 when built with a fragment, 1 otherwise; getItemCount,
     * getItemViewType, onBindViewHolder and onCreateViewHolder all branch on it.
     */
    val mode: Int
    /**
     * In mode 0, true adds one row after the flights, which gets view type 1 and a progress
     * layout; in mode 1 it picks the bank or mobile variant of row 3 and which value that row
     * shows.
     */
    var hasFooter: Boolean = false

    /**
     * Mode 0: the TicketFragment, cast back for every TicketHolder created. Mode 1: the bookingId
     * from update, shown in row 3 when hasFooter is false.
     */
    var primaryValue: Any? = null
    /**
     * Mode 0: the flattened ArrayList<Flight> that sets row count and row types. Mode 1: the items
     * string from update, shown in row 3 when hasFooter is true.
     */
    var items: Serializable? = null
    /**
     * Mode 0: ArrayList<TicketingList> indexed by each flight's ticketPosition. Mode 1: the
     * nullable Details shown in rows 0 to 2.
     */
    var payload: Serializable? = null

    /**
     * items and payload stay null until update, which binding tolerates because every mode 1 value
     * is read through a nullable cast.
     */
    constructor() : super() {
        mode = 1
    }

    /**
     * Mode 0: shows these tickets, one row per flight of each ticket.
     */
    fun setTicket(tickets: ArrayList<TicketingList>) {
        val flights = ArrayList<Flight>()
        // Tagging each flight with its ticket's index lets a row find its ticket again; tickets A
        // (2 flights) and B (1 flight) give rows A0, A1, B0 with ticketPosition 0, 0, 1. A ticket
        // with no flights adds no rows but still keeps its index.
        tickets.forEachIndexed { index, ticket ->
            ticket.flightsResultsItem?.flights?.forEach { flight ->
                flight.ticketPosition = index
                flights.add(flight)
            }
        }
        // The tickets go into a new list, so later changes to the caller's list cannot shift the
        // indices stored in ticketPosition.
        payload = ArrayList(tickets)
        items = flights
        // Both the row count and the flight-to-ticket mapping change, so the whole list is
        // redrawn.
        notifyDataSetChanged()
    }

    /**
     * Starts with empty lists, so the row count is 0 (or 1 with hasFooter) until setTicket runs.
     */
    constructor(fragment: TicketFragment) : super() {
        mode = 0
        primaryValue = fragment

        items = ArrayList<Flight>()
        payload = ArrayList<TicketingList>()
    }

    /**
     * Fills the payment-detail rows: details feeds rows 0 to 2, while bookingId and items are the
     * two candidates for row 3, chosen by hasFooter.
     */
    fun update(
        bookingId: String = "",
        hasFooter: Boolean = false,
        items: String = "",
        details: Details?,
    ) {
        primaryValue = bookingId
        this.items = items
        this.hasFooter = hasFooter
        payload = details

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return when (mode) {
            // Flights plus an optional footer: 3 flights with hasFooter true give 4 rows.
            0 -> (items as ArrayList<Flight>).size + if (hasFooter) 1 else 0
            else -> 4
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (mode) {
            0 -> {
                // Rows before the end of the flight list are ticket rows (type 0); the only later
                // row, at index flights.size, is the footer (type 1).
                if (position < (items as ArrayList<Flight>).size) 0 else 1
            }

            else -> super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        when (mode) {
            0 -> {
                // Footer rows hold a ProfileViewHolder, so they return here unbound.
                if (holder !is TicketHolder) return

                val item = (items as ArrayList<Flight>)[position]
                // A flight without ticketPosition falls back to the first ticket; with the example
                // above, row B0 reads ticket index 1.
                val payload = (this.payload as ArrayList<TicketingList>)[item.ticketPosition ?: 0]

                with(holder.binding) {
                    // A null primaryContact or name part leaves that part blank.
                    tvPassengerName.text = "${payload.primaryContact?.firstName.orEmpty()} ${payload.primaryContact?.lastName.orEmpty()}"
                    tvBookingId.text = payload.bookingID

                    val origin = getAirportCityByCode(item.origin)
                    tvOrigin.text = origin
                    tvOriginLabel.text = root.resources.getString(R.string.from_origin, origin)

                    val destination = getAirportCityByCode(item.destination)
                    tvDestination.text = destination
                    tvDestinationLabel.text = root.resources.getString(R.string.to_destination, destination)

                    // The departure is the first option's first segment, the arrival its last (at the
                    // destination shown). When either time is missing, its views are left as they are.
                    item.options?.firstOrNull()?.segments?.firstOrNull()?.let {
                        it.originalDepartureTime?.let { time ->
                            tvDepartureDate.text = DateUtils.formatFullWeekdayDate(time)

                            tvDepartureTime.text =
                                root.context.getString(
                                    R.string.departing_time,
                                    a_2.h(DateUtils.greetingForTime(root.context, time), DateUtils.formatTime12(time)),
                                )
                        }

                        // This lookup runs only when a first segment exists, even though the
                        // arrival time comes from the flight itself.
                        item.getFlightLastArrivalTime()?.let { time ->
                            tvArrivalTime.text =
                                root.context.getString(
                                    R.string.arrival_time,
                                    a_2.h(DateUtils.greetingForTime(root.context, time), DateUtils.formatTime12(time)),
                                )
                        }
                    }

                    // The logo follows the plating carrier of the ticket's first flight, not this
                    // row's flight, so every row of one ticket shows the same logo.
                    val drawableRes = getCareerLogo(
                        payload.flightsResultsItem
                            ?.flights
                            ?.firstOrNull()
                            ?.platingCarrier
                            ?.code
                    )

                    // When no logo resource is found, the image view keeps whatever it showed
                    // before.
                    if (drawableRes != null) ivAirlineLogo.setImageResource(drawableRes.toInt())
                    // The download button's enabled state and alpha follow the ticket's
                    // isTicketDownloadable.
                    setEnabledWithAlpha(btnDownload, payload.isTicketDownloadable())
                }
            }

            else -> {
                // In this mode onCreateViewHolder builds only PaymentDetailHolder, so the cast
                // matches every row.
                with(holder as PaymentDetailHolder) {
                    val details = payload as Details?
                    val row = bindingAdapterPosition
                    with(binding) {
                        // The rows come in a fixed order: account name, bank name, account number,
                        // then the payment method row.
                        when (row) {
                            0 -> {
                                ivIcon.setImageResource(R.drawable.ic_bank_blue)
                                tvLabel.text = itemView.resources.getString(R.string.account_name)
                                tvValue.text = details?.bankTransferBankAccountName
                                tvTrailing.setGone()
                                divider.setVisible()
                            }
                            1 -> {
                                ivIcon.setImageResource(R.drawable.ic_transfer_bank_settings_item)
                                tvLabel.text = itemView.resources.getString(R.string.bank_name)
                                tvValue.text = details?.bankTransferBankName
                                tvTrailing.setGone()
                                // Only row 1 also hides the trailing image. Row 2 changes neither
                                // trailing view, so both keep their current state.
                                ivTrailing.setGone()
                                divider.setVisible()
                            }
                            2 -> {
                                ivIcon.setImageResource(R.drawable.ic_parole_white)
                                tvLabel.text = itemView.resources.getString(R.string.account_number)
                                tvValue.text = details?.bankTransferBankAccountNumber
                                divider.setVisible()
                            }
                            3 -> {
                                // hasFooter, items and primaryValue are read through adapter here.
                                with(adapter) {
                                    ivIcon.setImageResource(if (hasFooter) R.drawable.ic_bank_card else R.drawable.ic_mobile_card)
                                    tvLabel.text =
                                        itemView.resources.getString(if (hasFooter) R.string.bank_payment else R.string.mobile_payment)
                                    // update("B1", true, "X", d) shows X with the bank-payment
                                    // icon and label; update("B1", false, "X", d) shows B1 with
                                    // the mobile-payment ones.
                                    tvValue.text = if (hasFooter) items as String? else primaryValue as String?
                                    divider.setGone()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return when (mode) {
            0 -> {
                // A ticket row inflates its layout and checks every required child before building
                // the binding.
                if (viewType == 0) {
                    val view = ItemBindingInflater.inflate(parent, 2131558738, parent, false)

                    // Fails on the first required child view that the layout lacks
                    fun missing(id: Int): Nothing =
                        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

                    // Some views are looked up only to confirm they exist; their results are
                    // dropped and never reach ProfileBinding2.
                    ViewFinder.findChildViewById(view, 2131362264) as ConstraintLayout? ?: missing(2131362264)
                    ViewFinder.findChildViewById(view, 2131362286) as ConstraintLayout? ?: missing(2131362286)
                    ViewFinder.findChildViewById(view, 2131362639) as AppCompatImageView? ?: missing(2131362639)
                    val airlineLogo =
                        ViewFinder.findChildViewById(view, 2131362665) as AppCompatImageView? ?: missing(2131362665)
                    ViewFinder.findChildViewById(view, 2131362739) as AppCompatImageView? ?: missing(2131362739)
                    ViewFinder.findChildViewById(view, 2131362740) as AppCompatImageView? ?: missing(2131362740)
                    val textView1 =
                        ViewFinder.findChildViewById(view, 2131363347) as AppCompatTextView? ?: missing(2131363347)
                    val textView2 =
                        ViewFinder.findChildViewById(view, 2131363348) as AppCompatTextView? ?: missing(2131363348)
                    val textView3 =
                        ViewFinder.findChildViewById(view, 2131363369) as AppCompatTextView? ?: missing(2131363369)
                    ViewFinder.findChildViewById(view, 2131363370) as AppCompatTextView? ?: missing(2131363370)
                    val textView4 =
                        ViewFinder.findChildViewById(view, 2131363424) as AppCompatTextView? ?: missing(2131363424)
                    val textView5 =
                        ViewFinder.findChildViewById(view, 2131363425) as AppCompatTextView? ?: missing(2131363425)
                    val textView6 =
                        ViewFinder.findChildViewById(view, 2131363429) as AppCompatTextView? ?: missing(2131363429)
                    val textView7 =
                        ViewFinder.findChildViewById(view, 2131363483) as AppCompatTextView? ?: missing(2131363483)
                    val textView8 =
                        ViewFinder.findChildViewById(view, 2131363540) as AppCompatTextView? ?: missing(2131363540)
                    val textView9 =
                        ViewFinder.findChildViewById(view, 2131363629) as AppCompatTextView? ?: missing(2131363629)
                    val button1 =
                        ViewFinder.findChildViewById(view, 2131363713) as MaterialButton? ?: missing(2131363713)
                    val button2 =
                        ViewFinder.findChildViewById(view, 2131363721) as MaterialButton? ?: missing(2131363721)
                    ViewFinder.findChildViewById(view, 2131363882) as View? ?: missing(2131363882)

                    // The primaryValue cast holds only in mode 0, where the fragment constructor
                    // stored a TicketFragment there.
                    TicketHolder(
                        this,
                        ProfileBinding2(
                            view as ConstraintLayout,
                            airlineLogo,
                            textView1,
                            textView2,
                            textView3,
                            textView4,
                            textView5,
                            textView6,
                            textView7,
                            textView8,
                            textView9,
                            button1,
                            button2,
                        ),
                        primaryValue as TicketFragment,
                    )
                } else {
                    // The footer row is a progress layout in a ProfileViewHolder, which
                    // onBindViewHolder skips.
                    ProfileViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.item_progress, parent, false),
                    )
                }
            }

            else -> {
                // Mode 1 ignores viewType: every row inflates the same payment-detail layout and
                // checks its six required children.
                val view = ItemBindingInflater.inflate(parent, 2131558434, parent, false)

                // Fails on the first required child view that the layout lacks
                fun missing(id: Int): Nothing =
                    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

                val imageView1 =
                    ViewFinder.findChildViewById(view, 2131362613) as AppCompatImageView? ?: missing(2131362613)
                val imageView2 =
                    ViewFinder.findChildViewById(view, 2131362614) as AppCompatImageView? ?: missing(2131362614)
                val textView1 =
                    ViewFinder.findChildViewById(view, 2131363354) as AppCompatTextView? ?: missing(2131363354)
                val textView2 =
                    ViewFinder.findChildViewById(view, 2131363762) as AppCompatTextView? ?: missing(2131363762)
                val textView3 =
                    ViewFinder.findChildViewById(view, 2131363763) as AppCompatTextView? ?: missing(2131363763)
                val divider = ViewFinder.findChildViewById(view, 2131363857) as View? ?: missing(2131363857)

                PaymentDetailHolder(
                    this,
                    BankDetailBinding(
                        view as ConstraintLayout,
                        imageView1,
                        imageView2,
                        textView1,
                        textView2,
                        textView3,
                        divider,
                    ),
                )
            }
        }
    }
}
