/*
 * Shows the payment choice screen after a booking. onViewCreated fills a summary of booking id,
 * departure date, price and route from shared view models, then clears the flight selection, pax
 * form, other-user and ticket-owner state so later flows start fresh. onResume picks which buttons
 * and notes show from the flight type and how soon the first departure is, then sets the gateway
 * trigger, which the observer from onViewCreated keeps active. All clicks go to one onClick:
 * pay-now and pay-later go to handlePaymentOption, and the other views log analytics events, copy
 * the booking id, or reset the domestic city choice before calling setNavGraph.
 */
package android.gozayaan.hometown.views.fragments.payment

import androidx.core.content.ContextCompat as ContextColors
import androidx.core.widget.TextViewCompat
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.utils.instantPaymentConfirmedEvent
import android.gozayaan.hometown.data.utils.payLaterPaymentOptionSelectedEvent
import android.gozayaan.hometown.data.utils.paymentOptionBookingIdCopiedEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.formatDate
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setNavGraph
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import databinding.DateOfBirthBinding
import androidx.core.content.ContextCompat as DrawableHelper
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Keeps no data of its own beyond the binding. All booking and flight data comes from view models
 * shared with the host activity, so clearing them here affects every screen that shares them.
 */
class PaymentOptionFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onCreateView and nulled in onDestroyView. Every binding!! below assumes a view
     * exists, so those methods must only run between these two calls.
     */
    var binding: DateOfBirthBinding? = null
    val bookingViewModel: BookingViewModel by sharedStateViewModel()
    val flightSearchViewModel: FlightBookingViewModel by sharedStateViewModel()
    val ticketingViewModel: PaxFormViewModel by sharedStateViewModel()
    val phoneViewModel: LoginViewModel by sharedStateViewModel()
    private val ticketOwnerViewModel: TicketListViewModel by sharedStateViewModel()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attachToParent leaves adding the root to the container to the fragment
        // system.
        binding = DateOfBirthBinding.inflatePaymentOption(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the old view be collected while the fragment lives on in the
        // back stack.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so coming back to this screen sets the system bar colours again.
        setSystemBarColors(requireActivity(), R.color.c_F4F5F8)

        with(binding!!) {
            // Domestic trips get a single button reading pay at counter, with the secondary note.
            // All other trips go on to the departure check.
            val isDom = flightSearchViewModel.selectedFlightType == LocalSelectableFlightType.DOMESTIC

            // The two notes under the buttons are not held by the binding: looked up in its root.
            val primaryLabel = root.findViewById<View>(R.id.primaryLabel)
            val secondaryLabel = root.findViewById<View>(R.id.secondaryLabel)
            val payNowButton = payNowButton
            val payLaterButton = payLaterButton

            if (isDom) {
                payLaterButton.setGone()
                payNowButton.text = getString(R.string.text_pay_at_counter)
                secondaryLabel.setVisible()
                primaryLabel.setGone()
            } else {
                // true when the first departure is at most three days from today
                val isSingleTicket = flightSearchViewModel.selectedFlightType != LocalSelectableFlightType.DOMESTIC &&
                    flightSearchViewModel.selectedFlight?.value?.flights?.firstOrNull()?.options?.firstOrNull()?.departureTime?.let { dTime ->
                        val date = DateUtils.parseLocalDate(dTime)
                        // Worked example: a departure three days after today makes daysBetween
                        // return 3, so the flag is true, while four days gives 4 and false. A
                        // missing flight, option or departure time makes the chain null, and null
                        // == true is false, so both buttons show.
                        DateUtils.daysBetween(
                            DateUtils.today().toString(),
                            formatDate(date.year, date.monthValue, date.dayOfMonth)
                        ) <= 3
                    } == true

                // Near departures drop pay-later and show the primary note instead.
                if (isSingleTicket) {
                    secondaryLabel.setGone()
                    primaryLabel.setVisible()
                    payLaterButton.setGone()
                    payNowButton.text = getString(R.string.text_book_now_pay_later)

                    // Set here as well because the return below skips the assignment at the end of
                    // the block.
                    bookingViewModel.gatewaysTrigger.value = "get"
                    return
                }
                // Later departures show both buttons and neither note.
                payLaterButton.setVisible()
                payNowButton.text = getString(R.string.text_book_now_pay_later)
                primaryLabel.setGone()
                secondaryLabel.setGone()

            }

            bookingViewModel.gatewaysTrigger.value = "get"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            with(infoCard) {
                // The card's text is cleared, an hourglass image and a background tint are
                // applied, and two of its views are hidden.
                h.text = null
                b.setImageResource(R.drawable.il_hourglass)
                a.backgroundTintList = ContextColors.getColorStateList(
                    requireContext(),
                    R.color.c_F4F5F8
                )
                setVisibilityForAll(View.GONE, listOf(f, c))
            }
            // All six views share this fragment as listener, and onClick tells them apart by view
            // id. A view added to this list needs its own branch there.
            setOnClickListenerForAll(listOf(
                payLaterButton, payNowButton, infoCard.d,
                infoCard.c, infoCard.f, bookingIdText
            ), this@PaymentOptionFragment)

            // With no booking result the text is left as the layout sets it.
            bookingViewModel.bookingResult?.let { br ->
                bookingIdText.text = br.bookingId
            }

            flightSearchViewModel.selectedFlight.value?.flights?.firstOrNull()?.options?.firstOrNull()?.let { op ->
                op.departureTime?.let { dTime ->
                    val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    val outputFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                    // Reformats the first departure time from yyyy-MM-dd HH:mm:ss to dd/MM/yyyy.
                    // parse throws ParseException when the text does not match the input pattern,
                    // which would end this view setup.
                    bookingDateText.text = outputFormat.format(inputFormat.parse(dTime)!!)
                }
            }

            // Only the first element of the returned pair is displayed.
            priceText.text = flightSearchViewModel.getPriceDisplay(requireContext()).first
            // One flight leg shows origin and destination. Any other count, including a null
            // flight list, shows origin, destination and origin again.
            routeText.text = if (flightSearchViewModel.selectedFlight?.value?.flights?.size == 1) {
                getString(
                    R.string.orgin_destination_code,
                    flightSearchViewModel.getOriginCode(),
                    flightSearchViewModel.selectedFlight.value?.flights?.firstOrNull()?.destination
                )
            } else {
                getString(
                    R.string.orgin_destination_origin_code,
                    flightSearchViewModel.getOriginCode(),
                    flightSearchViewModel.selectedFlight.value?.flights?.firstOrNull()?.destination,
                    flightSearchViewModel.getOriginCode()
                )
            }

            // These calls come after every summary field above has been read, since they clear
            // that state. onResume runs later and reads the view models as they stand after these
            // calls.
            flightSearchViewModel.resetFlightSelection()
            ticketingViewModel.clearForm()
            PrefManager.clearOtherUser()
            // The owner goes with the other traveller, so a later login and the profile's forms
            // are the user's own again.
            ticketOwnerViewModel.selectedOwner = null
            // The saved-state key is nulled too, so a restored process does not bring the owner
            // back.
            ticketOwnerViewModel.savedStateHandle["selected_ticket_owner_view_model_state"] = null
            phoneViewModel.phoneNumber = null
            // Same as for the owner: the phone number and its saved-state key are both cleared.
            phoneViewModel.savedStateHandle["phone_career_number_view_model_state"] = null
            // Receives infoCard.d, the same view whose branch in onClick resets the search state.
            registerBackHandler(infoCard.d)

            // Keeps the gateway request running while this screen shows, so the gateway list is
            // ready for the payment screens; the price shown stays the selected flight's.
            bookingViewModel.gatewaysLiveData.observe(viewLifecycleOwner) { }


        }
    }

    override fun onClick(v: View?) {
        with(binding!!) {
            // A null view or an unlisted id matches no branch and does nothing.
            when (v?.id) {
                payLaterButton.id -> handlePaymentOption(false)
                payNowButton.id -> handlePaymentOption(true)
                infoCard.d.id -> {
                    // Clears the flight type and the city choices below before setNavGraph is
                    // called, so the rebuilt flow starts without the old search.
                    flightSearchViewModel.selectedFlightType = null
                    // clear the domestic city selection together with its saved state
                    flightSearchViewModel.selectedDomesticCityPage = null
                    flightSearchViewModel.stateHandle["selected_dom_city_page_view_model_state"] = null
                    flightSearchViewModel.selectedOriginCityPosition = null
                    flightSearchViewModel.stateHandle["selected_dom_origin_city_position_view_model_state"] = null
                    flightSearchViewModel.selectedDestinationCityPosition = null
                    flightSearchViewModel.stateHandle["selected_dom_destination_city_position_view_model_state"] = null
                    // Observers of gatewayItemsLiveData receive an empty list in place of any
                    // loaded gateways.
                    bookingViewModel.gatewayItemsLiveData.value = ArrayList()
                    requireActivity().setNavGraph()
                }
                infoCard.c.id -> {
                    // Forwards the click, so both views raise the same help event.
                    infoCard.f.performClick()
                }
                infoCard.f.id -> {
                    // Logs the help click with this screen's name, then a_2.w is called with the
                    // nav controller and the help destination id. With no nav controller, only the
                    // event is logged.
                    toolbarHelpClickedEvent(
                        Properties().putValue("screenName", "payment time selection")
                    )
                    getNavController()?.let {
                        androidx.privacysandbox.ads.adservices.java.internal.a_2.w(it, R.id.helpFragment, null)
                    }
                }

                bookingIdText.id -> {
                    // The event is logged even when there is no booking id. The copy and the green
                    // icon only follow when an id exists.
                    paymentOptionBookingIdCopiedEvent(Properties())

                    bookingViewModel.bookingResult?.bookingId?.let { b_id ->
                        requireContext().copyToClipboard(b_id)
                        // Tints the compound drawables with the primary colour, then sets the
                        // green copy icon at the end, so the change marks that the copy ran.
                        TextViewCompat.setCompoundDrawableTintList(
                            bookingIdText,
                            ContextColors.getColorStateList(requireContext(), R.color.primaryColor)
                        )
                        setTextViewEndDrawable(bookingIdText, DrawableHelper.getDrawable(
                                requireContext(),
                                R.drawable.il_copy_green
                            ))
                    }
                }
            }
        }
    }

    /**
     * Logs one of two analytics events with the total price, the booking id and the booking's
     * creation time run through formatSlashDate, then moves on. isPayNow is true from the pay-now
     * button and false from pay-later. Missing values are passed to the event as null.
     */
    fun handlePaymentOption(isPayNow: Boolean) {
        if (isPayNow) {
            instantPaymentConfirmedEvent(
                Properties().putValue(
                "payableAmount",
                flightSearchViewModel.selectedFlight.value?.totalPrice
            ).putValue("bookingID", bookingViewModel.bookingResult?.bookingId).putValue(
                    "bookingDate",
                    bookingViewModel.bookingResult?.createdAt?.let { DateUtils.formatSlashDate(it) }
                ).putValue("paymentTime", "Pay Now")
            )

            // Domestic trips, a true isSqCarrier(null) or region MY go to domConfirmationFragment,
            // and everything else goes to gatewayFragment. Both destinations get the same bundle.
            if (flightSearchViewModel.selectedFlightType == LocalSelectableFlightType.DOMESTIC
                || flightSearchViewModel.isSqCarrier(null) || PrefManager.getRegion() == "MY"
            ) {


                val b = Bundle()
                b.putBoolean("isFromTicket", false)
                // Chooses the put method by whether TicketingList is Parcelable or Serializable.
                // Either way the stored value is null, and if it is neither, the key is not put.
                if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java)) {
                    b.putParcelable("ticketingList", null)
                } else if (Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                    b.putSerializable("ticketingList", null)
                }
                // Nothing happens when getNavController returns null.
                getNavController()?.navigate(
                    R.id.domConfirmationFragment,
                    b,
                    null
                )
            } else {
                val b = Bundle()
                b.putBoolean("isFromTicket", false)
                if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java)) {
                    b.putParcelable("ticketingList", null)
                } else if (Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                    b.putSerializable("ticketingList", null)
                }
                getNavController()?.navigate(
                    R.id.gatewayFragment,
                    b,
                    null
                )
            }
        } else {
            payLaterPaymentOptionSelectedEvent(
                Properties()
                    .putValue("payableAmount", flightSearchViewModel.selectedFlight.value?.totalPrice)
                    .putValue("bookingID", bookingViewModel.bookingResult?.bookingId)
                    .putValue("bookingDate", bookingViewModel.bookingResult?.createdAt?.let { DateUtils.formatSlashDate(it) })
            )

            // Same call shape as the help branch, but with the payment success destination id.
            getNavController()?.let {
                androidx.privacysandbox.ads.adservices.java.internal.a_2.w(it, R.id.paymentSuccessFragment, null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags the screen name once per fragment creation, not on each resume.
        UXCam.tagScreenName("PaymentOptionFragment")
    }
}
