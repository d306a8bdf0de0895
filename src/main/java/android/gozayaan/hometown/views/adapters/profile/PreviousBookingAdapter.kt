/*
 * Lists past flight bookings (TicketingList items), optionally followed by one loading row when
 * showLoadMore is true. Bookings whose first departure is still ahead stay in the list but are
 * collapsed to zero size, so list positions are unchanged. Binding fills in passenger name,
 * booking id, route cities, dates, airline logo and a price with a region-based currency, and
 * attaches a copy-id listener.
 */
package android.gozayaan.hometown.views.adapters.profile

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getAirportCityByCode
import android.gozayaan.hometown.utils.getCareerLogo
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

import viewbinding.ProfileBinding2

/**
 * Every list item must be a TicketingList, because onBindViewHolder casts each bound item to it.
 */
class PreviousBookingAdapter(diffCallback: DiffUtil.ItemCallback<Any>) :
    ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * Adds one trailing row when true. Setting it triggers no notify call in this class.
     */
    var showLoadMore = false
    /**
     * Example: 5 bookings with showLoadMore true give 6 rows, and position 5 is the loading row.
     */
    override fun getItemCount(): Int {
        val extraSize = if (showLoadMore) 1 else 0
        return super.getItemCount() + extraSize
    }

    // 0 for a booking row, 1 for the trailing loading row
    override fun getItemViewType(position: Int): Int {
        // A position equal to currentList.size is only reachable through the extra showLoadMore
        // row.
        if (position < currentList.size) return 0
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only booking rows are bound; the loading row is left as inflated.
        if (holder is ProfileBindingViewHolder) {
            val item = getItem(position) as TicketingList
            val flightResult = item.flightsResultsItem
            val departureTime =
                flightResult?.flights?.firstOrNull()?.options?.firstOrNull()?.departureTime
            with(holder.binding) {
                if (departureTime != null) {
                    val currentTime = LocalDateTime.parse(
                        DateUtils.nowDateTime(),
                        DateUtils.dateTimeFormatter
                    )
                    val flightDepartureTime =
                        LocalDateTime.parse(departureTime, DateUtils.dateTimeFormatter)
                    // This counts seconds from now until departure. A departure one hour ahead
                    // gives 3600 and the row is hidden; one a day past gives -86400 and the row is
                    // shown.
                    val remainingSeconds = currentTime.until(
                        flightDepartureTime,
                        ChronoUnit.SECONDS
                    ).toInt()
                    if (remainingSeconds >= 0) {
                        // Hiding by zero size rather than removing the item keeps ListAdapter
                        // positions and diffing unchanged.
                        root.layoutParams.height = 0
                        root.layoutParams.width = 0
                        (root.layoutParams as RecyclerView.LayoutParams).topMargin = 0
                        return
                    }
                }
                // Size must be restored on every shown bind, because a recycled holder may have
                // been collapsed for an earlier item.
                root.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                root.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // A missing flight list is treated as empty, so all later lookups fall through to
                // their null paths.
                val flights = flightResult?.flights ?: ArrayList()

                // With zero or one flight, the return part is hidden. A second flight supplies the
                // return date and its destination city.
                if (flights.size <= 1) {
                    arrowIcon.setGone()
                    arrivalCityText.setGone()
                    arrivalDateText.setGone()
                    divider.setGone()
                } else {
                    arrowIcon.setVisible()
                    arrivalCityText.setVisible()
                    arrivalDateText.setVisible()
                    divider.setVisible()

                    val returnFlight = flights.getOrNull(1)
                    val returnDate =
                        returnFlight?.options?.firstOrNull()?.segments?.firstOrNull()?.originalArrivalTime

                    arrivalDateText.text = DateUtils.formatWeekdayDateOrEmpty(returnDate)
                    arrivalCityText.text =
                        getAirportCityByCode(flights.getOrNull(1)?.destination.orEmpty())
                }

                val contact = item.primaryContact
                // Missing names become empty strings, so a null contact shows a single space.
                val fullName = "${contact?.firstName.orEmpty()} ${contact?.lastName.orEmpty()}"
                passengerNameText.text = fullName

                bookingIdText.text = item.bookingID

                flights.firstOrNull()?.let { firstFlight ->
                    originText.text = getAirportCityByCode(firstFlight.origin)
                    destinationText.text = getAirportCityByCode(firstFlight.destination)
                }

                val departureDate =
                    flights.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime

                departureDateText.text = DateUtils.formatWeekdayDateOrEmpty(departureDate)

                // getCareerLogo either gives a bundled drawable id or null, and a null result
                // falls back to loading the carrier's logo URL.
                val airlineLogoId =
                    getCareerLogo(flights.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.carrier?.code)
                if (airlineLogoId != null) {
                    // Clearing Glide first stops a pending load from a previous bind of this
                    // recycled view from overwriting the local drawable.
                    Glide.with(holder.itemView.context).clear(airlineLogo)
                    airlineLogo.setImageResource(airlineLogoId)
                } else {
                    val logo =
                        flights.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.carrier?.logo
                    // The remote logo is resized to 200 by 125 and cached on disk with every
                    // strategy.
                    Glide.with(holder.itemView.context)
                        .load(logo)
                        .apply(RequestOptions().override(200, 125))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(airlineLogo)
                }
                // Any region other than SG, MY or BD gets an empty currency, so the price text
                // then begins with a space.
                val currency = when (PrefManager.region) {
                    "SG" -> "SGD"
                    "MY" -> "MYR"
                    "BD" -> "BDT"
                    else -> ""
                }
                val price = AmountFormatUtils.formatAmountRoundedEnglish(
                    item.invoice?.payableAmount.toString()
                )

                priceText.text = "$currency $price"
                // A new listener is set on each bind, so it always reads the holder's current
                // booking id.
                copyButton.setOnClickListener(CopyIdClickListener(holder))
            }
        }

    }

    /**
     * View type 0 builds the booking row by hand: it inflates the layout by raw id and looks up
     * each child by id before creating ProfileBinding2.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(2131558712, parent, false)
            // Look up every required child view; the first missing one is reported
            var viewId = 2131362287
            // The do-while(false) lets any failed lookup break to the throw below, with viewId
            // still holding the id that failed. Some ids are only checked for presence and are not
            // passed to the binding.
            bind@ do {
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, viewId) == null) break@bind
                viewId = 2131362404
                if (ViewBindings.findChildViewById<View>(view, viewId) == null) break@bind
                viewId = 2131362665
                val airlineLogo = ViewBindings.findChildViewById<ImageView>(view, viewId) ?: break@bind
                viewId = 2131362680
                if (ViewBindings.findChildViewById<ImageView>(view, viewId) == null) break@bind
                viewId = 2131362693
                if (ViewBindings.findChildViewById<AppCompatImageView>(view, viewId) == null) break@bind
                viewId = 2131362715
                val firstIcon = ViewBindings.findChildViewById<AppCompatImageView>(view, viewId) ?: break@bind
                viewId = 2131362734
                val secondIcon = ViewBindings.findChildViewById<AppCompatImageView>(view, viewId) ?: break@bind
                viewId = 2131363071
                val divider = ViewBindings.findChildViewById<View>(view, viewId) ?: break@bind
                viewId = 2131363336
                if (ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) == null) break@bind
                viewId = 2131363430
                val firstText = ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) ?: break@bind
                viewId = 2131363483
                val secondText = ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) ?: break@bind
                viewId = 2131363630
                val thirdText = ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) ?: break@bind
                viewId = 2131363631
                val fourthText = ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) ?: break@bind
                viewId = 2131363702
                val fifthText = ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) ?: break@bind
                viewId = 2131363703
                val sixthText = ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) ?: break@bind
                viewId = 2131363756
                if (ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) == null) break@bind
                viewId = 2131363757
                val seventhText = ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) ?: break@bind
                viewId = 2131363772
                val eighthText = ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) ?: break@bind
                viewId = 2131363806
                if (ViewBindings.findChildViewById<AppCompatTextView>(view, viewId) == null) break@bind
                // The root must be a ConstraintLayout, or this cast throws.
                val binding = ProfileBinding2(
                    view as ConstraintLayout, airlineLogo, firstIcon, secondIcon,
                    divider, firstText, secondText, thirdText, fourthText,
                    fifthText, sixthText, seventhText, eighthText
                )
                return ProfileBindingViewHolder(binding)
            } while (false)
            // This is only reached through break@bind, since a complete lookup returns above.
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(viewId))
        } else {
            // Every other view type gets the loading layout wrapped in a plain ProfileViewHolder.
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.loading_item, parent, false)
            return ProfileViewHolder(view)
        }
    }
}
