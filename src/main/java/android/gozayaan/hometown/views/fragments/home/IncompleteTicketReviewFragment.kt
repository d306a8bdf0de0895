/*
 * Shows a read-only review of the incomplete ticket held in the shared TicketListViewModel and
 * lets the user pay for it, check a bank-transfer payment, edit baggage, reopen the flight review
 * or leave. The layout is bound by id into a ProfileLayoutBinding whose generic fields are read
 * through the aliases below. onViewCreated sets labels and click listeners once. onResume refills
 * the ticket-dependent text, so it reflects whatever selectedTicketing holds when the screen
 * returns. Every callback reads the binding with `!!`, so none may run before onCreateView or
 * after onDestroyView; clicks either update the two shared view models and then navigate, or clear
 * them before leaving.
 */
package android.gozayaan.hometown.views.fragments.home

import android.annotation.SuppressLint
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.LocalCareerList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.Flight
import android.gozayaan.hometown.utils.*
import android.gozayaan.hometown.utils.hide as setGone
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.Glide
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.FormBinding2
import viewbinding.ProfileLayoutBinding
import airport.AirportInfoBinding
import androidx.core.widget.NestedScrollView
import app.databinding.wrapper.ButtonBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.QrCodeViewBinding
import com.google.android.material.datepicker.c_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import viewbinding.TextTripleBinding
import views.ViewFinder
import android.gozayaan.hometown.views.fragments.pax_forms.bindReviewFlightCard
import android.gozayaan.hometown.views.fragments.pax_forms.bindReviewNotice
import android.gozayaan.hometown.views.fragments.pax_forms.journeyDate
import android.gozayaan.hometown.views.fragments.pax_forms.departureTime
import android.gozayaan.hometown.views.fragments.pax_forms.arrivalTime
import android.gozayaan.hometown.views.fragments.pax_forms.stops
import android.gozayaan.hometown.views.fragments.pax_forms.layoverAirport
import android.gozayaan.hometown.views.fragments.pax_forms.layoverLabel
import android.gozayaan.hometown.views.fragments.pax_forms.layoverDuration
import android.gozayaan.hometown.views.fragments.pax_forms.layoverIcon
import android.gozayaan.hometown.views.fragments.pax_forms.carrierLogo
import android.gozayaan.hometown.views.fragments.pax_forms.carrierName
import android.gozayaan.hometown.views.fragments.pax_forms.flightNumber
import android.gozayaan.hometown.views.fragments.pax_forms.origin
import android.gozayaan.hometown.views.fragments.pax_forms.destination
import android.gozayaan.hometown.views.fragments.pax_forms.cabinClass
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.TicketListViewModel

/*
 * The merged ProfileLayoutBinding keeps this screen's views in its generic fields (in its
 * constructor's order, filled by bindIncompleteTicketReview); these names read them back. The
 * flight cards use the flight review's card names.
 */
private val ProfileLayoutBinding.departureFlight get() = toolbar
private val ProfileLayoutBinding.returnFlight get() = header
private val ProfileLayoutBinding.ticketNotice get() = timePicker
private val ProfileLayoutBinding.scrollView get() = scroll
private val TextTripleBinding.label get() = first
private val TextTripleBinding.currency get() = second
private val TextTripleBinding.amount get() = third
/**
 * The root of a flight card; onResume shows or hides it as a whole for the return card, depending
 * on isOneWay.
 */
private val FormBinding2.container get() = root

/** Binds profile_layout; a missing view throws with its resource name. */
private fun bindIncompleteTicketReview(view: View): ProfileLayoutBinding {
    // Looks up the id under the given root, which is not always the fragment view, so priceRow can
    // search inside a row; the error message is still built from the fragment view's resources.
    fun <T : View> find(root: View, id: Int): T = ViewFinder.findChildViewById<T>(root, id)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    fun notice(id: Int): c_2 = bindReviewNotice(find(view, id))
    fun priceRow(id: Int): TextTripleBinding {
        // The row is found first and its three text views are searched only inside it, so the
        // basePrice and taxes rows can reuse the same child ids without clashing.
        val row = find<View>(view, id)
        return TextTripleBinding(
            find<AppCompatTextView>(row, R.id.priceLabel), find<AppCompatTextView>(row, R.id.priceCurrency),
            find<AppCompatTextView>(row, R.id.priceAmount)
        )
    }
    // Argument positions decide which generic field each view lands in, so reordering them
    // silently breaks the aliases above. The cast throws if the layout root is not a
    // ConstraintLayout.
    return ProfileLayoutBinding(
        view as ConstraintLayout,
        bindReviewFlightCard(find(view, R.id.departureFlight)),
        ButtonBinding(27, find<MaterialButton>(view, R.id.bookButton)),
        find<ConstraintLayout>(view, R.id.baggageLayout),
        find<ConstraintLayout>(view, R.id.alertLayout),
        QrCodeViewBinding.bind(find<View>(view, R.id.reviewToolbar)),
        AirportInfoBinding.bind(find<View>(view, R.id.reviewRoute)),
        notice(R.id.birthDateBox),
        find<FloatingActionButton>(view, R.id.scrollTopButton),
        priceRow(R.id.basePrice),
        priceRow(R.id.taxes),
        find<AppCompatImageView>(view, R.id.editPaxButton),
        notice(R.id.statusBox),
        find<NestedScrollView>(view, R.id.reviewScroll),
        notice(R.id.passportBox),
        bindReviewFlightCard(find(view, R.id.returnFlight)),
        find<AppCompatTextView>(view, R.id.refundableNote),
        find<AppCompatTextView>(view, R.id.totalPrice),
        find<AppCompatTextView>(view, R.id.totalCurrency),
        find<View>(view, R.id.returnDivider),
        notice(R.id.ticketNotice)
    )
}

/**
 * Needs a selected ticket in the shared TicketListViewModel to show anything; with none, most
 * texts are set to null and the pay button does nothing.
 */
class IncompleteTicketReviewFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, because the fragment can outlive its view;
     * every `!!` read throws outside that window.
     */
    private var binding: ProfileLayoutBinding? = null
    /**
     * Shared through Koin with the screens that pick the ticket, so selectedTicketing is filled
     * before this fragment opens and is read by every method here.
     */
    private val ticketViewModel: TicketListViewModel by sharedStateViewModel()
    private val checkoutViewModel: FlightBookingViewModel by sharedStateViewModel()
    /**
     * isFromBankTransferTicket picks both the bottom button's label and which branch its click
     * takes.
     */
    private val navArgs: IncompleteTicketReviewFragmentArgs by navArgs()

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onClick(view: View?) {
        // The when matches the clicked view's id against the six views registered in
        // onViewCreated; any other id does nothing.
        with(binding!!) {
            when (view?.id) {

                bottomSheet.button.id -> {
                    if (navArgs.isFromBankTransferTicket) {
                        // `let` also runs on null, so a missing ticket, invoice or transaction
                        // falls to else. Only a first transaction with status "PENDING" opens the
                        // status screen as pending; "FAILED", any other status and null all pass
                        // false.
                        ticketViewModel.selectedTicketing?.invoice?.transactions?.firstOrNull()?.status.let {
                            when (it) {
                                "PENDING" -> openPaymentStatus(true)
                                "FAILED" -> openPaymentStatus(false)
                                else -> openPaymentStatus(false)
                            }
                        }
                    } else ticketViewModel.selectedTicketing?.let {
                        val bundle = Bundle().apply {
                            putBoolean("isFromTicket", true)
                            putSerializable("ticketingList", it)
                        }
                        // The checkout view model receives the ticket before navigating, so the
                        // payment screen can read it at once.
                        checkoutViewModel.applyTicketInfo(it)
                        // The checks run in order: a partial-payment ticket always goes to
                        // partialPaymentPager. Otherwise an international ticket that is not an SQ
                        // carrier and whose region is not "MY" goes to paymentPager; e.g. the same
                        // ticket with region "MY" goes to paymentPagerWithInfo.
                        getNavController()?.navigate(
                            when {
                                FlightBookingViewModel.isPartialPayment(it) -> R.id.partialPaymentPager
                                it.isInternational() && !checkoutViewModel.isSqCarrier(it) && PrefManager.getRegion() != "MY" -> R.id.paymentPager
                                else -> R.id.paymentPagerWithInfo

                            }, bundle
                        )
                    }
                }

                (picker.d as LinearLayoutCompat).id -> {
                    // The saved-state entry is cleared together with the field, so
                    // onSaveInstanceState or a restore cannot bring the ticket back after the user
                    // leaves.
                    ticketViewModel.apply {
                        this.selectedTicketing = null
                        savedStateHandle["selected_incomplete_ticket_view_model_state"] = null
                    }
                    // The checkout selection is reset too, so the next booking flow starts without
                    // this ticket's flight.
                    checkoutViewModel.apply {
                        setSelectedFlight(null)
                        resetFlightSelection()
                    }
                    getNavController()?.handleDeepLink(requireActivity())
                }

                // The cancel icon triggers the same action as the cancel label
                (picker.c as AppCompatImageView).id -> (picker.f as AppCompatTextView).performClick()
                (picker.f as AppCompatTextView).id -> getNavController()?.navigate(R.id.enterBaggageInfoFragment)
                // Hides rightLayout and leaves it hidden; nothing on this screen shows it again.
                avatar.id -> rightLayout.setGone()

                leftLayout.id -> {
                    checkoutViewModel.resetFlightSelection()
                    // resetFlightSelection runs first so it does not wipe the flight set next. A null
                    // ticket leaves no flight selected.
                    checkoutViewModel.setSelectedFlight(ticketViewModel.selectedTicketing?.flightsResultsItem)
                    getNavController()?.navigate(R.id.flightReviewPager)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not on every view recreation.
        UXCam.tagScreenName("IncompleteTicketReviewFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the view; binding is
        // assigned before returning so onViewCreated can use it.
        return inflater.inflate(R.layout.profile_layout, container, false).also {
            binding = bindIncompleteTicketReview(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("SetTextI18n", "UseRequireInsteadOfGet")
    override fun onResume() {
        // Re-run on every resume, so edits made to selectedTicketing on other screens show up when
        // the user comes back.
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.primaryBgBlue)
        with(binding!!) {
            (calendarView.g as AppCompatTextView).let { textView ->
                textView.text = ticketViewModel.selectedTicketing?.primaryContact?.let {
                    "${it.firstName.orEmpty()} ${it.lastName.orEmpty()}"
                }
            }

            (calendarPicker.g as AppCompatTextView).let { textView ->
                textView.text = ticketViewModel.selectedTicketing?.primaryContact?.dob?.let { DateUtils.formatDateLong(it) }
            }

            (datePicker.g as AppCompatTextView).let { textView ->
                textView.text = ticketViewModel.selectedTicketing?.primaryContact?.passportNo
            }

            (datePicker.f as AppCompatTextView).let { textView ->
                textView.text = ticketViewModel.selectedTicketing?.primaryContact?.passportExpiryDate?.let { DateUtils.formatDateLong(it) }
            }

            (ticketNotice.a as ConstraintLayout).setGone()

            // The departure card is filled from flights[0] only if that flight exists; otherwise
            // it keeps its layout text.
            ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.getOrNull(0)?.let {
                bindFlightSection(departureFlight, it, false)
            }

            (ticketViewModel.selectedTicketing?.flightsResultsItem?.isOneWay == true).let { oneWay ->
                if (!oneWay) {
                    // A null isOneWay compares as not one-way, so the return card and divider are
                    // shown, and are shown even when flights has no index 1 to fill them.
                    ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.getOrNull(1)?.let { flight ->
                        bindFlightSection(returnFlight, flight, true)
                    }

                    setVisibilityForAll(View.VISIBLE, listOf(divider, returnFlight.container))
                } else setVisibilityForAll(View.GONE, listOf(divider, returnFlight.container))
            }

            // The SQ note is checked first and wins over the no-refund tag; a refundable flag of
            // true or null hides the title.
            if (ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull()?.platingCarrier?.code.equals(
                    LocalCareerList.INSTANCE.localCareerSingaporeAirline.careerCode, ignoreCase = true
                )
            ) {
                titleText.text = getString(R.string.note_sq_tittle)
            } else if (ticketViewModel.selectedTicketing?.flightsResultsItem?.refundable == false) {
                titleText.text = getString(R.string.tickets_tag_no_refund)
            } else titleText.setGone()

            // firstMenu is the base-price row and secondMenu the taxes row; with no
            // flightsResultsItem the rows keep their previous text.
            ticketViewModel.selectedTicketing?.flightsResultsItem?.let {
                firstMenu.apply {
                    currency.text = getRegionCurrencyCode()
                    amount.text = AmountFormatUtils.formatAmountRoundedEnglish(it.totalBasePrice.toString())
                }
                secondMenu.apply {
                    currency.text = getRegionCurrencyCode()
                    amount.text = AmountFormatUtils.formatAmountRoundedEnglish(it.totalTaxes.toString())
                }
                subtitleText.text = AmountFormatUtils.formatAmountRoundedEnglish(it.totalPrice.toString())
                captionText.text = getRegionCurrencyCode()
            }

            // The route strip always uses the first flight for origin and destination, with city
            // names resolved from the airport codes.
            progressRow.run {
                originCode.text = ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull()?.origin?.uppercase()
                originCity.text = getAirportCityByCode(ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull()?.origin)
                destinationCode.text = ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull()?.destination?.uppercase()
                destinationCity.text = getAirportCityByCode(ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull()?.destination)
                // The depart date is taken from the first segment of the first option of the first
                // flight.
                departDate.text = ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime?.let { DateUtils.formatDayMonth(it) }

                setVisibilityForAll(View.VISIBLE, listOf(departIcon, departDate, departDot))
                (ticketViewModel.selectedTicketing?.flightsResultsItem?.isOneWay == true).let { oneWay ->
                    if (!oneWay) {
                        // The return date comes from the last flight, which for a two-flight round
                        // trip is flights[1]; with a single flight it repeats the departure date.
                        returnDate.text = ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.lastOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime?.let { DateUtils.formatDayMonth(it) }

                        setVisibilityForAll(View.VISIBLE, listOf(returnIcon, returnDate, returnDot))
                    } else setVisibilityForAll(View.GONE, listOf(returnIcon, returnDate, returnDot))
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that the leave branch of onClick clears, so the selected ticket
        // survives state saving.
        ticketViewModel.apply { savedStateHandle["selected_incomplete_ticket_view_model_state"] = ticketViewModel.selectedTicketing }
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once per view; texts set here, including the route sentence in firstMenu's label,
        // are not refreshed on resume.
        binding!!.run {
            calendarPicker.run {
                (e as TextView).text = getString(R.string.departuring_flight_tittle)
                (c as TextView).text = getString(R.string.departuring_flight_tittle_bn)
                // The _bn string is written into c first and then hidden together with d when the
                // language is "en".
                if (PrefManager.getLanguage() == "en") {
                    (d as TextView).setGone()
                    (c as TextView).setGone()
                }
            }

            calendarView.run {
                (e as TextView).text = getString(R.string.passenger_tittle)
                (c as TextView).text = getString(R.string.passenger_tittle_bn)
                if (PrefManager.getLanguage() == "en") {
                    (d as TextView).setGone()
                    (c as TextView).setGone()
                }
            }

            secondMenu.label.text = getString(R.string.following_are_your_ticket)
            // Only a flights list of exactly one uses the one-way sentence; two flights, an empty
            // list or a null list all use the round-trip sentence.
            firstMenu.label.text = when {
                (ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.size == 1) -> {
                    getString(
                        R.string.following_your_flight_booking,
                        getAirportCityByCode(ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.getOrNull(
                                0
                            )?.origin
                        ), getAirportCityByCode(ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.getOrNull(
                                0
                            )?.destination
                        )
                    )
                }

                else -> {
                    getString(
                        R.string.following_your_flight_booking_round_trip,
                        getAirportCityByCode(ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.getOrNull(
                                0
                            )?.origin
                        ), getAirportCityByCode(ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.getOrNull(
                                0
                            )?.destination
                        ), getAirportCityByCode(ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.getOrNull(
                                0
                            )?.origin
                        )
                    )
                }
            }

            // Must match the onClick branch for the same button, which also tests
            // isFromBankTransferTicket.
            bottomSheet.button.text = getString(if (navArgs.isFromBankTransferTicket) R.string.tickets_pay_now else R.string.tickets_open_flight)

            (ticketNotice.e as TextView).text = getString(R.string.tittle_ticket_notis)
            (ticketNotice.c as TextView).text = ""
            (ticketNotice.d as TextView).text = ""
            (ticketNotice.b as View).setGone()

            datePicker.run {
                (e as TextView).text = getString(R.string.baggage_tittle)
                (c as TextView).text = getString(R.string.baggage_tittle_bn)
                // f and h are made visible here; f is the view whose click opens the baggage form.
                setVisibilityForAll(View.VISIBLE, listOf(f as AppCompatTextView, h as AppCompatTextView))
                if (PrefManager.getLanguage() == "en") {
                    (d as TextView).setGone()
                    (c as TextView).setGone()
                }
            }

            // All six views share this fragment as listener and are told apart by id in onClick.
            setOnClickListenerForAll(
                listOf(
                    bottomSheet.button,
                    leftLayout,
                    picker.d as LinearLayoutCompat,
                    picker.c as AppCompatImageView,
                    picker.f as AppCompatTextView,
                    avatar
                ), this@IncompleteTicketReviewFragment
            )

            (picker.h as AppCompatTextView).text = getString(R.string.request_to_cancel_tittle)
            (picker.c as AppCompatImageView).setImageResource(R.drawable.ic_request_cancel_ticket)
        }
        registerBackHandler(binding!!.picker.d as LinearLayoutCompat)
        // Wires the floating button to the review's scroll view with the default scroll behaviour.
        bindScrollListenersWithDefaults(
            binding!!.fab,
            binding!!.scrollView
        )
    }

    /**
     * Fills one flight card from one Flight; isReturn only switches the journey-date strings and
     * the city shown in the non-English text. The card's stops, carrier and flight-number fields
     * are filled only while the selected ticket has a first flight.
     */
    private fun bindFlightSection(binding: FormBinding2, flightData: Flight, isReturn: Boolean) {

        (flightData.getFlightDepartureTime(0)).let { date ->
            date?.let { fDate ->
                binding.journeyDate.text = when (PrefManager.getLanguage()) {
                    "en" -> getString(
                        if (isReturn) R.string.passenger_back_subtittle else R.string.passenger_depart_subtittle, DateUtils.formatWeekdayDate(fDate)
                    )

                    else -> getString(
                        if (isReturn) R.string.passenger_back_subtittle_bn else R.string.passenger_depart_subtittle_bn, if (isReturn) {
                            // In the non-English text the return card shows the first flight's
                            // origin city and the departure card its destination city.
                            getAirportCityByCode(
                                ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull()?.origin
                            )
                        } else getAirportCityByCode(
                            ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull()?.destination
                        ), DateUtils.formatWeekdayDate(fDate)
                    )
                }
                // The departure time text combines greetingForTime and the 12-hour time of the
                // first departure; a null departure time leaves both date and time untouched.
                binding.departureTime.text = getString(
                    R.string.remove_money, a_2.h(DateUtils.greetingForTime(requireContext(), fDate), DateUtils.formatTime12(fDate))
                )
            }
        }

        (flightData.getFlightLastArrivalTime()).let { date ->
            date?.let { fDate ->
                binding.arrivalTime.text = getString(
                    R.string.ticket_split_flight_summary_arrive_status_with_day_fill,
                    a_2.h(DateUtils.greetingForTime(requireContext(), fDate), DateUtils.formatTime12(fDate))
                )
            }
        }

        // This guard checks the selected ticket, not flightData, so stops, carrier and flight
        // number stay unset when the ticket has no flights, while origin, destination and cabin
        // below are still filled.
        if (ticketViewModel.selectedTicketing?.flightsResultsItem?.flights?.firstOrNull() != null) {

            flightData.options?.firstOrNull()?.let { option ->

                option.totalStop?.toInt()?.let { totalStop ->
                    if (totalStop == 0) {
                        // A non-stop flight hides all four layover views.
                        binding.stops.text = getString(R.string.remove_money_bn)
                        setVisibilityForAll(
                            View.GONE, listOf(binding.layoverAirport, binding.layoverLabel, binding.layoverDuration, binding.layoverIcon)
                        )
                    } else {
                        binding.stops.text = getString(R.string.flight_stoppage_message, totalStop)
                        // Only the first stoppage location is shown, even when totalStop is
                        // larger.
                        option.stoppageLocations?.firstOrNull()?.let { location ->
                            binding.layoverAirport.text = getAirportFullNameByCode(location.airportCode)
                            // A null layover time counts as 0. Minutes are split into hours and
                            // minutes, e.g. 135 becomes 2 and 15.
                            val layoverMinutes = location.layoverTime?.toLong() ?: 0L
                            binding.layoverDuration.text = getString(
                                R.string.total_layover, (layoverMinutes / 60).toInt(), (layoverMinutes % 60).toInt()
                            )
                        }
                        setVisibilityForAll(
                            View.VISIBLE, listOf(binding.layoverAirport, binding.layoverLabel, binding.layoverDuration, binding.layoverIcon)
                        )
                    }
                }

                (getCareerLogo(flightData.platingCarrier?.code)).let { icon ->
                    when (icon) {
                        // A bundled logo resource is preferred; only when none exists for the code
                        // is the carrier's logo loaded remotely with Glide.
                        null -> Glide.with(requireContext()).load(flightData.platingCarrier?.logo).into(binding.carrierLogo)
                        else -> binding.carrierLogo.setImageResource(icon)
                    }
                }

                flightData.platingCarrier?.let { carrier ->
                    binding.carrierName.text = when (carrier.code?.isNotEmpty()) {
                        true -> getCareerName(carrier.code)
                        else -> getCareerName(carrier.name)
                    }
                }

                option.segments?.firstOrNull()?.let { segment ->
                    binding.flightNumber.run {
                        text = getString(
                            R.string.airline_id_title, "${segment.carrier?.code}-${segment.flightNumber}"
                        )
                    }
                }
            }
        }

        // Origin is the first segment's origin and destination the last segment's destination, so
        // a connecting flight shows its end airports.
        flightData.options?.firstOrNull()?.let { option ->
            binding.origin.text = getAirportFullNameByCode(option.segments?.firstOrNull()?.origin)
            binding.destination.text = getAirportFullNameByCode(option.segments?.lastOrNull()?.destination)
        }

        // "economy" in any case maps to the localized string; any other cabin class is shown raw,
        // and a missing one falls back to economy.
        binding.cabinClass.text = when (ticketViewModel.selectedTicketing?.searchParams?.cabinClass?.equals("economy", true) == true) {
            true -> getString(R.string.passenger_cabin_class_economy)
            else -> ticketViewModel.selectedTicketing?.searchParams?.cabinClass ?: getString(R.string.passenger_cabin_class_economy)
        }
    }

    /**
     * Opens the bank-transfer review screen, with isPending telling it whether the first
     * transaction is still pending.
     */
    private fun openPaymentStatus(isPending: Boolean) {
        val bundle = Bundle().apply {
            putBoolean("isPending", isPending)
            // Opened from the ticket list, not right after a proof upload.
            putBoolean("isFromHome", true)
            // True only when the invoice status is "PENDING" and the first transaction's method is
            // "INTERNET_BANKING" in any case; a missing ticket gives false.
            putBoolean("isFromPaynow", ticketViewModel.selectedTicketing?.let {
                it.invoice?.status == "PENDING" && it.invoice?.transactions?.firstOrNull()?.paymentMethod.equals(
                    "INTERNET_BANKING", ignoreCase = true
                )
            } ?: false)
        }
        getNavController()?.navigate(R.id.reviewBankTransferFragment, bundle)
    }
}
