/*
 * Shows the flight booking review screen. It fills in the passenger details, one or two flight
 * cards, the price rows and the route dates from view models shared with the host activity, and it
 * turns clicks into navigation and analytics events. bindFlightReview looks up the layout's views
 * and packs them into a ProfileBinding, and the extension properties read them back under screen
 * names. onCreateView must run first, because onViewCreated, onResume and onClick reach the
 * binding with !!. onViewCreated sets the fixed texts, listeners and observers once per view, and
 * onResume refills the data-driven texts on every return. When the screen is left for good,
 * onDestroyView resets the shared payment LiveData.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.LocalCareerList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.Flight
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.FragmentOrigin
import android.gozayaan.hometown.data.utils.*
import android.gozayaan.hometown.utils.*
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.setFragmentResultListener
import app.payment.FunctionObserver
import androidx.lifecycle.switchMap
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2

import com.bumptech.glide.Glide
import com.segment.analytics.Properties
import com.uxcam.UXCam

import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

import viewbinding.FormBinding2
import viewbinding.ProfileBinding
import views.ViewFinder
import viewbinding.TextTripleBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.datepicker.c_2
import com.google.android.material.datepicker.QrCodeViewBinding
import com.google.android.material.button.MaterialButton
import app.databinding.wrapper.ButtonBinding
import androidx.core.widget.NestedScrollView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import android.widget.ImageView
import airport.AirportInfoBinding

import app.navigation.actions.DateChangeConfirmDialogFragmentAction
import app.navigation.actions.ErrorFragmentAction
import viewmodel.BookingLiveDataMapper
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel

/*
 * The merged ProfileBinding keeps this screen's views in its generic fields (its second
 * constructor, filled by bindFlightReview); these names read them back. FlightReviewObserver reads
 * them too.
 */
internal val ProfileBinding.toolbar get() = datePicker
/**
 * Each getter casts a generic field to the type that bindFlightReview passes for it. If a cast and
 * that argument disagree, a ClassCastException is thrown the first time the property is read, not
 * when the binding is built.
 */
internal val ProfileBinding.departure get() = badge as AirportInfoBinding
internal val ProfileBinding.birthDateBox get() = spinner as c_2
internal val ProfileBinding.scrollTopButton get() = fab as FloatingActionButton
internal val ProfileBinding.basePrice get() = firstMenu as TextTripleBinding
internal val ProfileBinding.taxes get() = secondMenu as TextTripleBinding
internal val ProfileBinding.statusBox get() = statusText as c_2
internal val ProfileBinding.scrollView get() = scroll as NestedScrollView
internal val ProfileBinding.passportBox get() = detailText as c_2
internal val ProfileBinding.bookButton get() = progress as ButtonBinding
internal val ProfileBinding.loading get() = footer as ContentLoadingProgressBar
internal val ProfileBinding.departureFlight get() = actionButton as FormBinding2
internal val ProfileBinding.returnFlight get() = checkBox as FormBinding2
internal val ProfileBinding.refundableNote get() = emailText
internal val ProfileBinding.totalPrice get() = phoneText
internal val ProfileBinding.totalCurrency get() = addressText
internal val ProfileBinding.btnCancel get() = dateText
internal val ProfileBinding.returnDivider get() = overlay

/** Binds fragment_flight_review; a missing view throws with its resource name. */
private fun bindFlightReview(view: View): ProfileBinding {
    // The root can be the whole screen or a nested row, as priceRow uses it. The error text always
    // resolves the id through the screen view's resources, so a missing price amount reports its
    // full resource name.
    fun <T : View> find(root: View, id: Int): T = ViewFinder.findChildViewById<T>(root, id)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    fun notice(id: Int): c_2 = bindReviewNotice(find(view, id))
    fun flightCard(id: Int): FormBinding2 = bindReviewFlightCard(find(view, id))
    // The label, currency and amount are looked up inside the row rather than the whole screen, so
    // basePrice and taxes can reuse the same child ids. Callers read them as first, second and
    // third.
    fun priceRow(id: Int): TextTripleBinding {
        val row = find<View>(view, id)
        return TextTripleBinding(
            find<AppCompatTextView>(row, R.id.priceLabel), find<AppCompatTextView>(row, R.id.priceCurrency),
            find<AppCompatTextView>(row, R.id.priceAmount)
        )
    }
    // The arguments are positional, so their order must match the field each extension property
    // above reads. The layout root is cast to ConstraintLayout, which throws if the root view type
    // changes.
    return ProfileBinding(
        view as ConstraintLayout,
        flightCard(R.id.departureFlight),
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
        find<ContentLoadingProgressBar>(view, R.id.reviewProgress),
        flightCard(R.id.returnFlight),
        find<AppCompatTextView>(view, R.id.changeDateText),
        find<AppCompatTextView>(view, R.id.refundableNote),
        find<AppCompatTextView>(view, R.id.totalPrice),
        find<AppCompatTextView>(view, R.id.totalCurrency),
        find<AppCompatTextView>(view, R.id.btnCancel),
        find<View>(view, R.id.returnDivider)
    )
}

/**
 * The fragment is its own click listener: onViewCreated registers a list of views, and onClick
 * dispatches on their ids.
 */
class FlightReviewFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. Every !! use assumes a live view, so
     * reading it outside that window throws.
     */
    var binding: ProfileBinding? = null

    /**
     * Only isFromPaxJourney is read, and it is forwarded unchanged when the book button navigates
     * on.
     */
    val args: FlightReviewFragmentArgs by navArgs()

    /**
     * Koin's sharedStateViewModel takes these from the host activity's scope with a
     * SavedStateHandle, so other screens of the same activity see the same passenger, flight and
     * booking state.
     */
    val passengerViewModel: PaxFormViewModel by sharedStateViewModel()
    val flightViewModel: FlightBookingViewModel by sharedStateViewModel()
    val reviewViewModel: BookingViewModel by sharedStateViewModel()
    private val ticketListViewModel: TicketListViewModel by sharedStateViewModel()

    /**
     * Used here only to keep the phone number across state saving.
     */
    val phoneCareerViewModel: LoginViewModel by sharedStateViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen name is tagged once per fragment instance; a view rebuilt on the same
        // instance does not tag it again.
        UXCam.tagScreenName("FlightReviewFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_flight_review, container, false)
        binding = bindFlightReview(view)
        return view
    }

    /**
     * Runs on every return to the screen, so edits made on the passenger or date screens show up
     * without rebuilding the view.
     */
    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.primary_color)

        // With no cached user, the activity is asked to load the profile; the book button repeats
        // this check before navigating.
        if (PrefManager.getUser() == null) {
            (activity as MainActivity).observeProfileInfo(UserProfileCallback(3))
        }

        // Passenger fields go into the notice boxes' g and f views; onViewCreated sets those
        // boxes' other texts.
        binding!!.apply {

            (statusBox.g as AppCompatTextView).text = passengerViewModel.getFullName()

            // Date of birth from day, one-based month and year
            val formattedBdate = passengerViewModel.dobDay?.let { day ->
                passengerViewModel.getDobMonthOneBased()?.let { month ->
                    passengerViewModel.dobYear?.let { year ->
                        DateUtils.formatDateParts(day, month, year)
                    }
                }
            }

            (birthDateBox.g as AppCompatTextView).text = formattedBdate

            (passportBox.g as AppCompatTextView).text = passengerViewModel.passportNumber

            // The nested lets give null as soon as any part is missing, which clears the text
            // instead of showing a partial date. For example, day 5 with a null month gives null.
            val formattedPassExpDate = passengerViewModel.passportExpiryDay?.let { day ->
                passengerViewModel.getExpiryMonthOneBased()?.let { month ->
                    passengerViewModel.passportExpiryYear?.let { year ->
                        DateUtils.formatDateParts(day, month, year)
                    }
                }
            }

            (passportBox.f as AppCompatTextView).text = formattedPassExpDate

            // The first entry of selectedFlight.flights fills the outbound card. When the list is
            // null or empty, the card keeps its layout text.
            flightViewModel.selectedFlight.value?.flights?.firstOrNull()?.let { item ->
                bindFlight(binding!!.departureFlight, item, false)
            }

            // isOneWay alone decides whether the return card and divider are shown. A round trip
            // with fewer than two flights shows the card without data from this call.
            val isOneWay = flightViewModel.isOneWay
            if (!isOneWay) {
                flightViewModel.selectedFlight.value?.flights?.getOrNull(1)?.let { item ->
                    bindFlight(binding!!.returnFlight, item, true)
                }
                setVisibilityForAll(
                    View.VISIBLE,
                    listOf<View>(returnDivider, returnFlight.root)
                )
            } else {
                setVisibilityForAll(
                    View.GONE,
                    listOf<View>(returnDivider, returnFlight.root)
                )
            }

            // The first flight's plating carrier code is compared, ignoring case, with one entry
            // of LocalCareerList.
            val platingCarrierCode: String? =
                flightViewModel.selectedFlight.value?.flights?.firstOrNull()?.platingCarrier?.code
            val isBestVisible: Boolean = platingCarrierCode.equals(
                LocalCareerList.INSTANCE.localCareerSingaporeAirline.careerCode, ignoreCase = true
            )
            // The best-deal note takes precedence. Otherwise isRefundable is true only when
            // refundable is exactly false, which shows the non-refundable note; true or null hides
            // the note.
            if (isBestVisible) {
                refundableNote.setText(getString(R.string.best_deal_selected))
            } else {
                val isRefundable = flightViewModel.selectedFlight.value?.refundable == false
                if (isRefundable) {
                    refundableNote.setText(getString(R.string.non_refundable))
                } else {
                    (refundableNote).setGone()
                }
            }

            // When no flight is selected, all three price rows keep whatever text they had.
            flightViewModel.selectedFlight.value?.let {

                // Every price row and the total take the same region currency code. Amounts are
                // turned to strings and passed through formatAmountRoundedEnglish, whatever the
                // app language.
                basePrice.second.text = getRegionCurrencyCode()
                basePrice.third.text = AmountFormatUtils.formatAmountRoundedEnglish(
                    it.totalBasePrice.toString()
                )

                taxes.second.text = getRegionCurrencyCode()
                taxes.third.text = AmountFormatUtils.formatAmountRoundedEnglish(
                    it.totalTaxes.toString()
                )

                totalPrice.text = AmountFormatUtils.formatAmountRoundedEnglish(
                    it.totalPrice.toString()
                )
                totalCurrency.text = getRegionCurrencyCode()

            }

            // Baggage is requested only while none is cached, so repeated resumes do not fetch it
            // again.
            if (flightViewModel.departureBaggage == null) {
                flightViewModel.updateRouteDetails()
            }

            // Return baggage needs both no cached value and hasMultipleLegs, so a one-leg
            // selection never asks for it.
            if (flightViewModel.returnBaggage == null && flightViewModel.hasMultipleLegs()) {
                flightViewModel.updateReturnRouteDetails()
            }
        }
    }

    /**
     * Fills one flight card from one Flight. isSecond picks the return-leg strings and, in the
     * non-English branch, the destination city instead of the origin city.
     */
    private fun bindFlight(b: FormBinding2, flight: Flight, isSecond: Boolean) {

        // When the first departure time is null, the journey date and departure time keep their
        // previous text.
        val first = flight.getFlightDepartureTime(0)
        if (first != null) {
            // English uses strings without a city. Other languages use the _bn strings, which also
            // take fromCity for the outbound card or toCity for the return card.
            b.journeyDate.text = if (PrefManager.getLanguage().equals("en")) getString(
                if (isSecond) R.string.flight_journey_date_second else R.string.flight_journey_date,
                DateUtils.formatWeekdayDate(first)
            )
            else getString(
                if (isSecond) R.string.flight_journey_date_date_bn else R.string.flight_journey_date_bn,
                if (isSecond) flightViewModel.toCity.value?.city else flightViewModel.fromCity.value?.city,
                DateUtils.formatWeekdayDate(first)
            )
            // The departure time text passes greetingForTime and formatTime12 through a_2.h before
            // formatting flight_time.
            b.departureTime.text = getString(
                R.string.flight_time, a_2.h(DateUtils.greetingForTime(requireContext(), first), DateUtils.formatTime12(first))
            )
        }


        // The last arrival time is used, so a connecting flight shows when its final segment
        // lands.
        val second = flight.getFlightLastArrivalTime()
        if (second != null) {
            val dateTimeString: String = a_2.h(DateUtils.greetingForTime(requireContext(), second), DateUtils.formatTime12(second))
            b.arrivalTime.text = getString(R.string.arrival_time, dateTimeString)
        }

        // This let only requires that some flight is selected; the block reads the passed flight's
        // own first option, not that first flight.
        flightViewModel.selectedFlight.value?.flights?.firstOrNull()?.let { _ ->
            flight.options?.firstOrNull()?.let {
                // A null totalStop leaves the stop text and layover views untouched. A non-zero
                // count describes only the first stoppage location.
                it.totalStop?.let { totalStop ->
                    if (totalStop != 0) {
                        b.stops.text = getString(R.string.layover_stop, totalStop)
                        it.stoppageLocations?.firstOrNull()?.let { stoppage ->
                            b.layoverAirport.text = getAirportFullNameByCode(stoppage.airportCode)
                            // The layover is split into hours and minutes, so 135 minutes shows as
                            // 2 and 15. A missing layoverTime shows as 0 and 0.
                            val layoverMinutes = stoppage.layoverTime?.toLong() ?: 0L
                            b.layoverDuration.text = getString(
                                R.string.layover_time,
                                (layoverMinutes / 60L).toInt(),
                                (layoverMinutes % 60L).toInt()
                            )
                        }
                        // The layover views are shown for any non-zero stop count, even when
                        // stoppageLocations is empty and their texts were not set here.
                        setVisibilityForAll(
                            View.VISIBLE,
                            listOf<View>(b.layoverAirport, b.layoverLabel, b.layoverDuration, b.layoverIcon)
                        )
                    } else {
                        b.stops.text = getString(R.string.direct)
                        setVisibilityForAll(
                            View.GONE,
                            listOf<View>(b.layoverAirport, b.layoverLabel, b.layoverDuration, b.layoverIcon)
                        )
                    }
                }
                // A logo bundled with the app is preferred; otherwise Glide loads the carrier's
                // logo field into the same view.
                val airlineCode = flight.platingCarrier
                val res = getCareerLogo(airlineCode?.code)
                if (res != null) b.carrierLogo.setImageResource(res)
                else {
                    Glide.with(requireContext()).load(flight.platingCarrier?.logo).into(
                        b.carrierLogo
                    )
                }
                // The carrier name is looked up by code when the code is present, and by name only
                // when the code is null or empty.
                flight.platingCarrier?.let {
                    b.carrierName.text = if (it.code.isNullOrEmpty()) getCareerName(it.name)
                    else getCareerName(it.code)
                }

                // The flight number combines the first segment's carrier code and number, so AB
                // and 123 give AB-123. A null part appears as the text null.
                it.segments?.firstOrNull()?.let { segment ->
                    b.flightNumber.text = getString(
                        R.string.flight_number,
                        "${segment.carrier?.code}-${segment.flightNumber}"
                    )
                }

            }
        }

        // Origin and destination come from the first and last segments of the first option, so a
        // connecting flight shows its endpoints, not the stop.
        flight.options?.firstOrNull()?.let { firstFlight ->
            b.origin.setText(getAirportFullNameByCode(firstFlight.segments?.firstOrNull()?.origin))
            b.destination.setText(getAirportFullNameByCode(firstFlight.segments?.lastOrNull()?.destination))
        }

        // Any casing of economy maps to the localized economy string, other cabin classes show
        // their raw value, and a missing value falls back to economy.
        b.cabinClass.text = if (flightViewModel.searchParams.value?.cabinClass.equals("economy", true))
            getString(R.string.economy_class)
        else
            flightViewModel.searchParams.value?.cabinClass ?: getString(R.string.economy_class)
    }

    /**
     * The passenger form state and the phone number are written to their SavedStateHandles under
     * the key used here, so they survive the activity being rebuilt.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        passengerViewModel.saveState()
        phoneCareerViewModel.savedStateHandle["phone_career_number_view_model_state"] =
            phoneCareerViewModel.phoneNumber
    }

    /**
     * Runs once per view: fixed texts, listeners, observers and the fragment result listener. The
     * data-driven texts are left to onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {

            // This box also receives the birth date in g during onResume. Here it gets the flight
            // status texts in e and c, and in English its d and c views are hidden.
            birthDateBox.apply {
                (e as TextView).text = getString(R.string.flight_status)
                val text = getString(R.string.flight_airline_policy_change)
                (c as TextView).text = text
                if (PrefManager.getLanguage().equals("en")) {
                    (d as TextView).setGone()
                    (c as TextView).setGone()
                }
            }

            // The same pattern applies to the box that shows the full name in g: e and c take the
            // tech-issue texts, and English hides d and c.
            statusBox.apply {
                (e as TextView).text = getString(R.string.message_tech_issue_title)
                val text = getString(R.string.message_tech_issue)
                (c as TextView).text = text
                if (PrefManager.getLanguage().equals("en")) {
                    (d as TextView).setGone()
                    (c as TextView).setGone()
                }
            }

            // The base price label depends on the flight count. Exactly one flight uses the
            // single-leg string with toCity then fromCity. Any other count, including a null list,
            // uses the second string with toCity, fromCity, toCity.
            taxes.first.text = getString(R.string.title_taxes_and_fees)
            basePrice.first.text = if (flightViewModel.selectedFlight.value?.flights?.let {
                    it.size == 1 } == true)
                getString(
                    R.string.your_base_price_per_adult,
                    flightViewModel.toCity.value?.city, flightViewModel.fromCity.value?.city
                )
            else getString(
                R.string.your_base_price_per_adult_second,
                flightViewModel.toCity.value?.city, flightViewModel.fromCity.value?.city,
                flightViewModel.toCity.value?.city
            )
            bookButton.button.text = getString(R.string.review_book_your_flight)


            // f and h are made visible here because onResume writes the passport expiry into f. b
            // is hidden for every language.
            passportBox.apply {
                (e as TextView).text = getString(R.string.call_us)
                val text = getString(R.string.message_tech_issue_toll_free)
                (c as TextView).text = text
                setVisibilityForAll(
                    View.VISIBLE,
                    listOf(f as AppCompatTextView, h as AppCompatTextView)
                )
                if (PrefManager.getLanguage().equals("en")) {
                    (d as TextView).setGone()
                    (c as TextView).setGone()
                }
                (b as View).setGone()
            }
            // The route header shows the start date for every trip. A null startDate sets the text
            // to null and clears it.
            departure.apply {
                departureDate.text = flightViewModel.startDate?.let { DateUtils.formatDateLong(it.toString()) }
                setVisibilityForAll(
                    View.VISIBLE,
                    listOf<View>(departureIcon, departureDate, departureArrow)
                )
                val isOneWay = flightViewModel.isOneWay
                // The return date and its icon and arrow appear only for a round trip; a one-way
                // trip hides them.
                if (!isOneWay) {
                    returnDate.text = flightViewModel.endDate?.let { DateUtils.formatDateLong(it.toString()) }
                    setVisibilityForAll(
                        View.VISIBLE,
                        listOf<View>(returnIcon, returnDate, returnArrow)
                    )
                } else {
                    setVisibilityForAll(
                        View.GONE,
                        listOf<View>(returnIcon, returnDate, returnArrow)
                    )
                }
            }
        }

        // Click listener setup
        val listener = this
        // Only these views reach onClick. The toolbar casts must match the view types in the
        // toolbar binding, or they throw here on view creation.
        binding!!.apply {
            val views: List<View> = listOf(
                bookButton.button,
                startLayout,
                nameText,
                avatar,
                toolbar.d as LinearLayoutCompat,
                toolbar.c as AppCompatImageView,
                toolbar.f as AppCompatTextView,
                btnCancel
            )
            setOnClickListenerForAll(views, listener)

            // Sets the toolbar's h text and the drawable of its c view, which onClick forwards to
            // f.
            toolbar.apply {
                (h as AppCompatTextView).text = getString(R.string.passport_details)
                (c as AppCompatImageView).setImageResource(R.drawable.knob_right_primary)
            }

        }

        // Observers are tied to viewLifecycleOwner so they detach when the view is destroyed; each
        // gets its own index in FlightReviewObserver. A price check or booking body set before this
        // screen opened (by the pax review) is sent as soon as these observers attach.
        reviewViewModel.paymentTrigger.switchMap(BookingLiveDataMapper(reviewViewModel, 0))
            .observe(viewLifecycleOwner, FunctionObserver(0, FlightReviewObserver(this, 0)))
        reviewViewModel.paymentStatusLiveData.switchMap(BookingLiveDataMapper(reviewViewModel, 8))
            .observe(viewLifecycleOwner, FunctionObserver(0, FlightReviewObserver(this, 1)))
        reviewViewModel.getPaymentOptionsLiveData()
            .observe(viewLifecycleOwner, FunctionObserver(0, FlightReviewObserver(this, 2)))

        // The origin city fills the departure side, the destination city the arrival side.
        flightViewModel.fromCity.observe(viewLifecycleOwner, FunctionObserver(0, FlightReviewObserver(this, 3)))
        flightViewModel.toCity.observe(viewLifecycleOwner, FunctionObserver(0, FlightReviewObserver(this, 4)))
        // The baggage results are observed like the cities; onResume asks for them only while no
        // baggage is cached.
        flightViewModel.departureBaggageDetails.observe(viewLifecycleOwner, FunctionObserver(0, FlightReviewObserver(this, 5)))
        flightViewModel.returningBaggageDetails.observe(viewLifecycleOwner, FunctionObserver(0, FlightReviewObserver(this, 6)))

        // The toolbar's d view serves as the back control, and it is also in the click list, where
        // onClick calls handleDeepLink.
        registerBackHandler(binding!!.toolbar.d as LinearLayoutCompat)

        // Connects the scroll-to-top button to the review's NestedScrollView with the default
        // behaviour.
        bindScrollListenersWithDefaults(binding!!.scrollTopButton, binding!!.scrollView)

        // Another screen must publish its result under exactly this key. Each result is handed
        // with its key and bundle to a new CheckPriceResultListener bound to this fragment.
        setFragmentResultListener("check_price_again") { key, bundle -> CheckPriceResultListener(this)(key, bundle) }

    }

    /**
     * The requests this screen sent are done with once it is left (not when the app is merely
     * paused, while they may still be answered), so returning to it does not send them again, and
     * none is pending any more for the passenger review, whose clicks wait for it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped first, so a later !! access throws even when the early return
        // below is taken.
        binding = null
        // A rebuilt activity (a rotation) shows this screen again, and its new view takes the answer.
        if (activity?.isChangingConfigurations == true) return
        // isPaymentPending is cleared together with the sources, so nothing counts as pending
        // after the request LiveData are reset to null.
        reviewViewModel.run {
            isPaymentPending = false
            paymentOptionsSource.value = null
            paymentStatusLiveData.value = null
            paymentTrigger.value = null
        }
    }

    /**
     * Dispatches on view id. A null view or an unlisted id matches no branch, and the first
     * matching branch wins.
     */
    override fun onClick(v: View?) {
        binding!!.apply {
            when (v?.id) {

                // Booking goes on only for a logged-in user; otherwise the click does nothing. The
                // profile is requested again if it is still missing, the analytics event is sent,
                // and the step navigation opens with isFromPaxJourney from the arguments.
                bookButton.button.id -> {
                    if (PrefManager.isLoggedIn()) {
                        if (PrefManager.getUser() == null) {
                            (activity as MainActivity).observeProfileInfo(UserProfileCallback(3))
                        }

                        paxReviewInfoCheckInitiatedClickedEvent(Properties())
                        getNavController()?.run {
                            navigate(
                                R.id.select_step_navigation,
                                Bundle().apply {
                                    putBoolean("isFromPaxJourney", args.isFromPaxJourney)
                                },
                                null
                            )
                        }
                    }

                }

                (toolbar.d as LinearLayoutCompat).id -> {
                    // The toolbar's d view calls handleDeepLink with the activity; the same view
                    // is also the back handler's target.
                    getNavController()?.handleDeepLink(requireActivity())
                }

                (toolbar.c as AppCompatImageView).id -> {
                    (toolbar.f as AppCompatTextView).performClick()
                }

                (toolbar.f as AppCompatTextView).id -> {
                    // Sends the help analytics event with screenName booking summary, then calls
                    // a_2.w with the help menu id when a NavController exists.
                    val properties = Properties().putValue("screenName", "booking summary")
                    toolbarHelpClickedEvent(properties)
                    getNavController()?.let {
                        a_2.w(it, R.id.menu_item_help, null)
                    }
                }

                // Opens the passenger edit flow with source FROM_FLIGHT_REVIEW after its analytics
                // event.
                avatar.id -> {
                    reviewPaxInfoEditClickedEvent(Properties())
                    getNavController()?.run {
                        navigate(
                            R.id.paxEditActionOnReview,
                            Bundle().apply {
                                putString("source", "FROM_FLIGHT_REVIEW")
                            },
                            null
                        )
                    }
                }

                // Opens the date change confirmation with FragmentOrigin.REVIEW.
                nameText.id -> {
                    reviewDateChangeClickedEvent(Properties())
                    getNavController()?.run {
                        navigate(DateChangeConfirmDialogFragmentAction(FragmentOrigin.REVIEW))
                    }
                }

                // Hides endLayout only for this view; a rebuilt view shows it again as laid out.
                btnCancel.id -> {
                    reviewCovidAlertClosedEvent(Properties())
                    (endLayout).setGone()
                }

                // Opens the baggage details through a_2.w with the baggage action id, after its
                // analytics event.
                startLayout.id -> {
                    reviewBaggageDetailsOpenedEvent(Properties())
                    getNavController()?.let {
                        a_2.w(it, R.id.baggageNavigationActionOnReview, null)
                    }
                }

            }
        }
    }

    /**
     * When getNavController returns null, no error screen is opened and the call does nothing.
     */
    fun showError(from: ErrorFragmentOrigin, type: ErrorFragmentType) {
        getNavController()?.run {
            navigate(ErrorFragmentAction(from, type))
        }
    }

}
