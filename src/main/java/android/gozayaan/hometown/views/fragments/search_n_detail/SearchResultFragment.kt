/*
 * Shows the results of a flight search held in the shared booking view model, and sends the user
 * on to the next screen from them. onCreateView looks up each required child view and builds a
 * ProfileBinding2. onViewCreated then wires the click handling, the recycler adapter, the date bar
 * and the LiveData observers, and onClick handles every registered tap. handleFlightSearchResult
 * merges incoming items into selectedFlightItems and moves the progress indicator forward while
 * the search is pending, scheduling a delayed task each time. Once the search ends it logs a
 * completion event and chooses between the list and the empty state. onFlightItemClicked selects a
 * result and navigates to details, passport, passenger-input or sign-in screens depending on login
 * state and stored passenger data.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import app.actions.CallbackWrapper
import app.actions.PaginationScrollListener
import app.adapters.MultiTypeAdapter
import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.FragmentOrigin
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.dateModificationFromSearchResultInitiatedEvent
import android.gozayaan.hometown.data.utils.searchCompletedEvent
import android.gozayaan.hometown.data.utils.searchModifiedEvent
import android.gozayaan.hometown.data.utils.searchPaginationSelectedEvent
import android.gozayaan.hometown.data.utils.searchResultItemFlightDetailsViewedEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.HideViewOnAnimationEnd
import android.gozayaan.hometown.utils.bindScrollListeners
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.pax_forms.UserProfileCallback
import android.gozayaan.hometown.views.fragments.remittance.home.ResultListenerAdapter
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.gozayaan.hometown.views.pickers.model.Dates
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.ContentLoadingProgressBar
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import bindings.AirportInfoBinding
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.datepicker.c_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.navigation.actions.DateChangeConfirmDialogFragmentAction
import app.navigation.actions.DatePickerFragmentAction
import app.navigation.actions.ErrorFragmentAction
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import tasks.DelayedTask
import viewbinding.ProfileBinding2
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own View.OnClickListener, so one onClick serves every button registered in
 * onViewCreated. binding is set in onCreateView, and most methods dereference it with !!, so they
 * must run while the view exists.
 */
class SearchResultFragment : BaseFragment(), View.OnClickListener {

    /**
     * Reset to false in onCreate and set to true when handleFlightSearchResult reaches its
     * completion path; onResume re-posts priceLive only while this is still false.
     */
    var resultsCompleted = false
    var isPendingFlag = false


    /**
     * Null until onCreateView finds every required view.
     */
    var binding: ProfileBinding2? = null

    /**
     * Invokes action with the context only while the fragment is added and has a context;
     * otherwise the action is dropped without running. handleFlightSearchResult relies on this
     * after a one-second delay in a coroutine not tied to the fragment's lifecycle, during which
     * the fragment may have been detached.
     */
    fun runIfAttached(action: (Context) -> Any?) {
        if (isAdded && context != null) {
            action.invoke(requireContext())
        }
    }

    /**
     * Koin's sharedStateViewModel scopes these to the host activity, so anything cleared or set
     * here is also seen by the other fragments that share them.
     */
    private val paxViewModel: PaxFormViewModel by sharedStateViewModel()
    private val ticketListViewModel: TicketListViewModel by sharedStateViewModel()
    private val flightBookingViewModel: FlightBookingViewModel by sharedStateViewModel()
    /**
     * Exposes the same instance as flightBookingViewModel to callers outside this class.
     */
    val viewModel: FlightBookingViewModel get() = flightBookingViewModel
    private val loginViewModel: LoginViewModel by sharedStateViewModel()

    /**
     * Created with the fragment itself; attached to the recycler view in onViewCreated.
     */
    val adapter = MultiTypeAdapter(this)

    /**
     * Set once the user scrolls the list; a finished search then keeps the scroll position.
     */
    var hasScrolled = false

    /**
     * Multiplies the server's progress before 10 is added to it; at 1.0, a server progress of 40
     * is drawn as 50.
     */
    var progressScale = 1.0f

    /**
     * Dispatches on the clicked view's id. Only views passed to setOnClickListenerForAll in
     * onViewCreated arrive here, so a new case needs a matching entry in that list.
     */
    override fun onClick(view: View?) {
        with(binding!!) {
            when (view?.id) {
                toolbar.c.id -> search_result_toolbar_help()
                // A click on toolbar.f is forwarded as a click on toolbar.c, so both run the same
                // help handler.
                toolbar.f.id -> toolbar.c.performClick()
                toolbar.d.id -> {
                    // Clearing priceLive first means onResume finds it null when this screen
                    // returns, so it does not re-post an old price.
                    flightBookingViewModel.priceLive.value = null
                    dateModificationFromSearchResultInitiatedEvent(Properties())
                    getNavController()?.navigate(
                        DateChangeConfirmDialogFragmentAction(FragmentOrigin.SEARCH_RESULT)
                    )
                }
                // Before the picker opens, the current result is cleared, the results are reset
                // and the repository job is cancelled, so the running search stops producing items
                // for the old dates.
                dateBar.departureDateView.id -> {
                    dateModificationFromSearchResultInitiatedEvent(Properties())
                    flightBookingViewModel.updateSearchResult(null)
                    flightBookingViewModel.resetResults()
                    flightBookingViewModel.repository.cancelJob()
                    // Pops an existing datePickerFragment, inclusive, so a new picker does not
                    // stack on top of an old one.
                    getNavController()?.popBackStack(R.id.datePickerFragment, true)
                    getNavController()?.let {
                        val isOneWay = flightBookingViewModel.isOneWay
                        // Both dates are parsed with DateUtils.dateFormatter; a one-way trip has
                        // no end date to parse.
                        val dates = Dates(
                            LocalDate.parse(flightBookingViewModel.startDate.toString(), DateUtils.dateFormatter),
                            flightBookingViewModel.endDate?.let { LocalDate.parse(it.toString(), DateUtils.dateFormatter) }
                        )
                        // The picker receives the current dates and the trip type, so the user
                        // edits the dates already chosen.
                        it.navigate(DatePickerFragmentAction(DatePickerParams(dates, isOneWay), false))
                    }
                }
                // Unlike the departure branch, this branch also clears datesConfirmed, the search
                // params and the selected dates. It keeps the current end date in previousEndDate
                // and then opens the picker with no dates filled in, passing true as the flag.
                dateBar.returnDateView.id -> {
                    dateModificationFromSearchResultInitiatedEvent(Properties())
                    flightBookingViewModel.updateSearchResult(null)
                    flightBookingViewModel.resetResults()
                    flightBookingViewModel.repository.cancelJob()
                    flightBookingViewModel.datesConfirmed = false
                    flightBookingViewModel.setSearchParams(null)
                    flightBookingViewModel.previousEndDate = flightBookingViewModel.endDate
                    flightBookingViewModel.updateSelectedDates(null)
                    getNavController()?.popBackStack(R.id.datePickerFragment, true)
                    getNavController()?.navigate(
                        DatePickerFragmentAction(
                            DatePickerParams(isOneWay = flightBookingViewModel.isOneWay),
                            true
                        )
                    )
                }
                // Clears the params and dates, then publishes a "modify_search" result carrying
                // the one-way flag. It pops back to flightSearchFragment, which stays on the stack
                // because inclusive is false, so that screen can receive the result.
                emptyCartTextLayout.id -> {
                    searchModifiedEvent(Properties())
                    flightBookingViewModel.setSearchParams(null)
                    flightBookingViewModel.updateSelectedDates(null)
                    setFragmentResult(
                        "modify_search",
                        bundleOf("oneway_search_key" to flightBookingViewModel.isOneWay)
                    )
                    getNavController()?.popBackStack(R.id.flightSearchFragment, false)
                }
                loadMoreButton.id -> {
                    searchPaginationSelectedEvent(Properties())
                    // itemCount is the number of rows the recycler currently shows; it is null
                    // while no layout manager is set, and then nothing loads.
                    val itemCount = flightRecyclerView.layoutManager?.itemCount
                    // Loading goes ahead only with a network connection, more results on the
                    // server than rows shown, and no page already loading.
                    if (itemCount != null && utils.isNetworkAvailable() &&
                        flightBookingViewModel.resultCount > itemCount &&
                        !flightBookingViewModel.isLoadingMore
                    ) {
                        // The flag is raised before loadNextPage, so a second tap while the page
                        // loads fails the guard above.
                        flightBookingViewModel.isLoadingMore = true
                        // Shows the next page of six results, capped at the total
                        var loadedCount = flightBookingViewModel.loadedCount
                        val total = flightBookingViewModel.resultCount
                        if (loadedCount != total) {
                            loadedCount += 6
                            if (loadedCount > total) {
                                flightBookingViewModel.loadedCount = total
                                flightBookingViewModel.loadNextPage()
                            } else {
                                flightBookingViewModel.loadedCount = loadedCount
                                flightBookingViewModel.loadNextPage()
                            }
                        } else {
                            // When everything is already loaded, the flag is released at once so
                            // it does not stay raised.
                            flightBookingViewModel.isLoadingMore = false
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A newly created fragment starts with the search treated as not finished; UXCam is given
        // this screen name.
        resultsCompleted = false
        UXCam.tagScreenName("SearchResultFragment")
    }

    /**
     * Inflates the layout without attaching it, then checks each required child in a fixed order.
     * The labelled do-while(false) serves as a block that can be left: each break@bind skips the
     * return and falls through to the throw. Some views are only checked for presence and are not
     * stored in the binding. The root is cast to ConstraintLayout, so the layout's root must be
     * one.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_search_result, container, false)
        // Each required view is looked up in turn; the first missing one is reported by its id
        var missingId = 2131362281
        bind@ do {
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: break@bind
            missingId = 2131362282
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: break@bind
            missingId = 2131362284
            val emptyCartTextLayout =
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: break@bind
            missingId = 2131362308
            val loadMoreLayout =
                ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: break@bind
            missingId = 2131362365
            val toolbarView = ViewBindings.findChildViewById<View>(view, missingId) ?: break@bind
            val toolbar = c_2.a(toolbarView)
            missingId = 2131362470
            val scrollTopFab =
                ViewBindings.findChildViewById<FloatingActionButton>(view, missingId) ?: break@bind
            missingId = 2131362630
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: break@bind
            missingId = 2131362718
            ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: break@bind
            missingId = 2131362762
            val emptyCartAnimationView =
                ViewBindings.findChildViewById<LottieAnimationView>(view, missingId) ?: break@bind
            missingId = 2131363001
            val loadingProgressBar =
                ViewBindings.findChildViewById<ContentLoadingProgressBar>(view, missingId) ?: break@bind
            missingId = 2131363007
            val searchProgressIndicator =
                ViewBindings.findChildViewById<LinearProgressIndicator>(view, missingId) ?: break@bind
            missingId = 2131363098
            val flightRecyclerView =
                ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: break@bind
            missingId = 2131363309
            val dateBarView = ViewBindings.findChildViewById<View>(view, missingId) ?: break@bind
            // The date-bar include is bound separately, and its children are reached through
            // dateBar.
            val dateBar = AirportInfoBinding.bind(dateBarView)
            missingId = 2131363394
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: break@bind
            missingId = 2131363612
            val searchAgainText =
                ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: break@bind
            missingId = 2131363616
            val resultCountView =
                ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: break@bind
            missingId = 2131363717
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: break@bind
            missingId = 2131363718
            val currencyView =
                ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: break@bind
            missingId = 2131363868
            val divider = ViewBindings.findChildViewById<View>(view, missingId) ?: break@bind
            val root = view as ConstraintLayout
            binding = ProfileBinding2(
                root,
                emptyCartTextLayout,
                loadMoreLayout,
                toolbar,
                scrollTopFab,
                emptyCartAnimationView,
                loadingProgressBar,
                searchProgressIndicator,
                flightRecyclerView,
                dateBar,
                searchAgainText,
                resultCountView,
                currencyView,
                divider
            )
            // Returning here leaves the function; the code after the loop is reached only through
            // a break.
            return root
        } while (false)
        val resourceName = view.resources.getResourceName(missingId)
        // getResourceName turns the missing id into its resource name for the error message.
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun onDestroy() {
        super.onDestroy()
        // The shared view model outlives this fragment, so the search job is cancelled here to
        // stop it once the fragment is destroyed.
        flightBookingViewModel.repository.cancelJob()
    }

    override fun onResume() {
        super.onResume()

        // The header is refreshed on every resume, since the selected items may have changed on
        // another screen.
        updateResultsHeader()

        // The passenger form, the phone number and its saved-state entry are cleared, so any
        // passenger flow started from here begins empty.
        paxViewModel.clearForm()

        loginViewModel.phoneNumber = null
        loginViewModel.savedStateHandle["phone_career_number_view_model_state"] = null

        setSystemBarColors(requireActivity(), R.color.colorSecondary10)

        // LiveData's setValue notifies active observers even when the value is unchanged.
        // Re-assigning the same price therefore re-delivers it to its observers while the search
        // is not finished.
        flightBookingViewModel.priceLive.value?.let {
            if (!resultsCompleted) flightBookingViewModel.priceLive.value = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding!!) {
            // The toolbar's h view is given the search result title.
            toolbar.h.text = getString(R.string.string_search_result)
        }

        with(binding!!) {
            // These seven views share the fragment as their click listener; onClick has a branch
            // for each of them.
            val searchAgainButtons: MutableList<View> = mutableListOf(
                toolbar.c,
                toolbar.d,
                toolbar.f,
                loadMoreButton,
                emptyCartTextLayout,
                dateBar.returnDateView,
                dateBar.departureDateView
            )
            setOnClickListenerForAll(searchAgainButtons, this@SearchResultFragment)

            flightRecyclerView.setHasFixedSize(false)
            adapter.titles = flightRecyclerView
            flightRecyclerView.adapter = adapter

            flightRecyclerView.addOnScrollListener(PaginationScrollListener(2, this@SearchResultFragment))

            // The currency comes from the stored region code: SG, MY and BD map to SGD, MYR and
            // BDT, and any other region leaves the currency blank in the text.
            val currency = when (PrefManager.getRegion()) {
                "SG" -> "SGD"
                "MY" -> "MYR"
                "BD" -> "BDT"
                else -> ""
            }

            currencyText.text = getString(R.string.preferred_currency_text, currency)
        }

        with(binding!!) {
            val startDateText = dateBar.startDateText
            // The start date always shows; the end-date views are hidden for one-way trips and
            // filled in and shown otherwise.
            startDateText.text = DateUtils.formatDayMonth(
                flightBookingViewModel.dateParams.value?.dates?.startDate.toString()
            )
            setVisibilityForAll(VISIBLE, listOf(dateBar.startDateIcon, startDateText, dateBar.startDateArrow))
            val endDateIcon = dateBar.endDateIcon
            val endDateText = dateBar.endDateText
            val endDateArrow = dateBar.endDateArrow

            if (flightBookingViewModel.isOneWay) {
                setVisibilityForAll(GONE, listOf(endDateIcon, endDateText, endDateArrow))
            } else {
                val dateString = flightBookingViewModel.dateParams.value?.dates?.endDate.toString()
                val formattedDate = DateUtils.formatDayMonth(dateString)
                endDateText.text = formattedDate
                setVisibilityForAll(VISIBLE, listOf(endDateIcon, endDateText, endDateArrow))
            }
        }

        // Five LiveData sources are observed against viewLifecycleOwner, so the observers are
        // removed when the view is destroyed. Each is wrapped in CallbackWrapper with its own
        // SearchResultCallback2 index, from 0 to 4.
        flightBookingViewModel.searchResult.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                26,
                SearchResultCallback2(this, 0)
            )
        )
        flightBookingViewModel.selectedFlightItems.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                26,
                SearchResultCallback2(this, 1)
            )
        )
        flightBookingViewModel.filterResult.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                26,
                SearchResultCallback2(this, 2)
            )
        )
        flightBookingViewModel.toCity.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                26,
                SearchResultCallback2(this, 3)
            )
        )
        flightBookingViewModel.fromCity.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                26,
                SearchResultCallback2(this, 4)
            )
        )

        // The recycler view and the scroll-to-top button are handed to bindScrollListeners with
        // the SEARCH_RESULT origin.
        bindScrollListeners(
            binding?.flightRecyclerView,
            binding?.scrollTopFab!!,
            null,
            FragmentOrigin.SEARCH_RESULT,
            false
        )

        registerBackHandler(binding?.toolbar!!.d as View)

        // Results posted under "search_again" are passed on to a ResultListenerAdapter built with
        // 2 and this fragment.
        setFragmentResultListener("search_again") { key, result -> ResultListenerAdapter(2, this)(key, result) }
    }

    /**
     * Logs the help click with the screen name "search result", then passes the nav controller and
     * the help destination id to a_2.w; nothing is logged-then-skipped, but navigation is skipped
     * when there is no nav controller.
     */
    private fun search_result_toolbar_help() {
        val properties = Properties().putValue("screenName", "search result")
        toolbarHelpClickedEvent(properties)
        getNavController()?.let {
            a_2.w(it, R.id.helpFragment, null)
        }
    }

    /**
     * Sets the selected-flights text and animates it in or out, and shows or hides the load-more
     * button. Only the scale animations are applied; the two animations loaded below are not
     * started.
     */
    fun updateResultsHeader() {
        val slideInUp = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_in_up)
        val slideOutDown = AnimationUtils.loadAnimation(requireContext(), R.anim.slide_out_down)

        binding?.let { b ->
            val selectedFlightItems =
                flightBookingViewModel.selectedFlightItems.value as ArrayList<FlightResultsItem?>?

            val s = getString(
                R.string.selected_flights,
                selectedFlightItems?.count { it != null }
            )
            val resultCount = b.resultCountText
            resultCount.text = s
            val isGoNowFabVisible =
                ((flightBookingViewModel.selectedFlightItems.value as ArrayList<FlightResultsItem>?)?.size ?: 0) > 0
            if (isGoNowFabVisible) {
                // The text scales in from zero around its centre over 300 ms, and only when it was
                // not already visible, so repeated calls do not restart the animation.
                if (resultCount.visibility != VISIBLE) {
                    resultCount.visibility = View.VISIBLE
                    val scaleUp = ScaleAnimation(
                        0.0f,
                        1.0f,
                        0.0f,
                        1.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    scaleUp.duration = 300
                    resultCount.startAnimation(scaleUp)
                }
            } else {
                // While shrinking, the view stays visible; HideViewOnAnimationEnd is given the
                // view and is called when the 300 ms animation ends.
                if (resultCount.visibility == View.VISIBLE) {
                    val scaleDown = ScaleAnimation(
                        1.0f,
                        0.0f,
                        1.0f,
                        0.0f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                    )
                    scaleDown.duration = 300
                    scaleDown.setAnimationListener(HideViewOnAnimationEnd(resultCount))
                    resultCount.startAnimation(scaleDown)
                }
            }

            // Example: 5 results show the load-more button, while 4 or fewer hide both the button
            // and the currency text.
            if (flightBookingViewModel.resultCount > 4) {
                setVisibilityForAll(VISIBLE, listOf(b.loadMoreButton))
            } else {
                setVisibilityForAll(GONE, listOf(b.loadMoreButton, b.currencyText))
            }
        }
    }

    /**
     * flightOffsetPosition indexes selectedFlightItems directly, so it must be a valid position in
     * that list. isFlightDetailsClicked chooses between the details screen and the booking flow.
     */
    fun onFlightItemClicked(flightOffsetPosition: Int, isFlightDetailsClicked: Boolean) {
        (flightBookingViewModel.selectedFlightItems.value as ArrayList<FlightResultsItem>?)?.let {
            if (it.isNotEmpty()) {
                // Baggage and route details are cleared before the new flight is set, so the next
                // screens load them for this flight only.
                flightBookingViewModel.clearBaggageAndRouteDetails()
                val item =
                    (flightBookingViewModel.selectedFlightItems.value as ArrayList<FlightResultsItem>?)?.get(
                        flightOffsetPosition
                    )
                if (item != null) {
                    flightBookingViewModel.setSelectedFlight(item)
                    if (flightBookingViewModel.selectedFlight.value != null) {
                        // Nothing happens unless the current destination is
                        // fragment_flight_booking. After the first navigation moves away from it,
                        // a second tap does not navigate again.
                        getNavController().also { navController ->
                            if (navController?.currentDestination?.id == R.id.fragment_flight_booking) {

                                if (isFlightDetailsClicked) {
                                    // The event records the plating carrier of the first flight,
                                    // the total price, the price in BDT, and "Yes" for interval
                                    // when the item has one stop or more.
                                    val p = Properties()
                                    val properties = p
                                        .putValue("carrierName", item.flights?.firstOrNull()?.platingCarrier?.code)
                                        .putValue("totalFare", item.totalPrice)
                                        .putValue("totalFareBDT", item.getTotalPriceInBdt())
                                        .putValue("isInterval", if (item.getTotalStops() > 0) "Yes" else "No")

                                    searchResultItemFlightDetailsViewedEvent(properties)

                                    getNavController()?.let { detailsNav ->
                                        a_2.w(detailsNav, R.id.flight_details_fragment, null)
                                    }
                                } else {
                                    // The booking path logs the selection and cancels the search
                                    // job before choosing a screen. It goes to sign-in when not
                                    // logged in, and otherwise uses the stored other user or own
                                    // user, depending on the ticket owner.
                                    flightBookingViewModel.trackFlightSelected(item)
                                    flightBookingViewModel.repository.cancelJob()
                                    if (PrefManager.isLoggedIn) {
                                        if (ticketListViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
                                            // With stored passenger data for the other user, the
                                            // form and phone are filled from that user; without
                                            // it, the user information screen opens with the
                                            // onboarding login state.
                                            if (PrefManager.getOtherUser()?.doesHavePaxDataWithoutFin() == true) {
                                                paxViewModel.prefillFromOtherUser()
                                                PrefManager.getOtherUser()?.let { otherUser ->
                                                    loginViewModel.phoneNumber = otherUser.phone
                                                }

                                                // When isPassportValidOn returns true for the
                                                // departure date, the passport number and expiry are
                                                // cleared and the expiry update screen opens;
                                                // otherwise the prefilled form goes to
                                                // userInputFragment.
                                                if (paxViewModel.isPassportValidOn(flightBookingViewModel.startDate)) {
                                                    paxViewModel.clearPassportNumber()
                                                    paxViewModel.clearPassportExpiry()

                                                    navController?.navigate(R.id.nav_update_passport_expiry)
                                                } else {
                                                    navController?.let { nav ->
                                                        a_2.x(
                                                            "isFromPaxJourney",
                                                            false,
                                                            nav,
                                                            R.id.userInputFragment,
                                                            null
                                                        )
                                                    }
                                                }
                                            } else {
                                                navController?.navigate(
                                                    R.id.userInformationFragment,
                                                    bundleOf("loginState" to "login_from_onboarding_key"),
                                                    null
                                                )
                                            }
                                        } else {
                                            // The phone number is taken from the stored user
                                            // whenever one exists, before checking whether that
                                            // user has passenger data.
                                            PrefManager.getUser()?.let { user ->
                                                loginViewModel.phoneNumber = user.phone
                                            }

                                            if (PrefManager.getUser()?.doesHavePaxDataWithoutFin() == true) {
                                                paxViewModel.prefillFromUser()
                                                if (paxViewModel.isPassportValidOn(flightBookingViewModel.startDate)) {
                                                    paxViewModel.clearPassportNumber()
                                                    paxViewModel.clearPassportExpiry()
                                                    // On the user's own path the passport image is also
                                                    // cleared, and journeySource records that this
                                                    // update started from search.
                                                    paxViewModel.clearPassportImage()

                                                    paxViewModel.journeySource =
                                                        "PASSPORT_UPDATE_FROM_SEARCH"

                                                    navController?.navigate(R.id.nav_update_passport_expiry)
                                                } else {
                                                    // Without a stored passport image, the flow goes to
                                                    // passportNameFragment to add one; with an image, it
                                                    // skips straight to userInputFragment.
                                                    if (paxViewModel.passportImage.isNullOrEmpty()) {
                                                        navController?.let { nav ->
                                                            a_2.x(
                                                                "isFromAddPassportImageJourney",
                                                                true,
                                                                nav,
                                                                R.id.passportNameFragment,
                                                                null
                                                            )
                                                        }
                                                    } else {
                                                        navController?.let { nav ->
                                                            a_2.x(
                                                                "isFromPaxJourney",
                                                                false,
                                                                nav,
                                                                R.id.userInputFragment,
                                                                null
                                                            )
                                                        }
                                                    }
                                                }
                                            } else {
                                                // With no stored user, the activity fetches the
                                                // profile (it becomes the stored user) while
                                                // phoneNumberFragment opens; nothing waits for it.
                                                if (PrefManager.getUser() == null) {
                                                    (activity as MainActivity).observeProfileInfo(UserProfileCallback(4))
                                                }
                                                navController?.navigate(
                                                    R.id.phoneNumberFragment,
                                                    bundleOf("source" to ""),
                                                    null
                                                )
                                            }
                                        }
                                    } else {
                                        // Not logged in: the user information screen opens with
                                        // the search login state.
                                        navController?.navigate(
                                            R.id.userInformationFragment,
                                            bundleOf("loginState" to "login_from_search_key"),
                                            null
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles one search response: it merges its items, then either advances the progress and
     * schedules the next step, or completes the search.
     */
    fun handleFlightSearchResult(results: FlightResult) {
        val flightResultItem = results.flightResultItem

        // The list is changed in place and then posted. A batch whose items are all already
        // present is skipped, so receiving the same items again posts nothing.
        if (!flightResultItem.isNullOrEmpty()) {
            (flightBookingViewModel.selectedFlightItems.value as ArrayList<FlightResultsItem?>?)?.let {
                if (!it.containsAll(flightResultItem)) {
                    it.addAll(flightResultItem)
                    flightBookingViewModel.selectedFlightItems.postValue(it)
                }
            }
        }

        // Without serverNow or searchTtl the method stops here, with no progress update, no
        // completion and no delayed task.
        val serverNow = results.serverNow ?: return
        val searchTtl = results.searchTtl ?: return

        // Both timestamps use six fractional-second digits and a numeric offset such as +0600, and
        // are compared as instants.
        val started_at = OffsetDateTime.parse(
            serverNow, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSZ", Locale.ENGLISH)
        ).toInstant()
        val completed_at = OffsetDateTime.parse(
            searchTtl, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSSSSSZ", Locale.ENGLISH)
        ).toInstant()

        // A missing status counts as pending; DONE and FAILED are matched ignoring case.
        val status = results.status ?: "PENDING"

        if (!status.equals("DONE", true) && !status.equals("FAILED", true)) {
            val currentProgress = results.progress ?: 0
            // An expected progress of 0 or null becomes 1, so any progress of at least 1 counts as
            // reaching the maximum.
            val maxProgress = if (results.expectedProgress == 0) 1 else results.expectedProgress ?: 1

            // Still searching and within the search's time to live: advance the progress and poll again
            if (currentProgress < maxProgress && started_at?.compareTo(completed_at)!! <= 0) {
                val updatedProgress = ((currentProgress * progressScale).toInt() + 10)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding?.searchProgressIndicator?.setProgressCompat(updatedProgress, true)
                } else {
                    binding?.searchProgressIndicator?.setProgress(updatedProgress)
                }

                // At scale 1.0 a progress of 0 gives 10, so the indicator is revealed only once
                // the server reports some progress.
                if (updatedProgress > 10) {
                    binding?.searchProgressIndicator?.setVisible()
                    // show() honours the indicator's show delay and replaces a pending show, so
                    // repeated polls leave at most one scheduled.
                    binding?.searchProgressIndicator?.show()
                }

                // DelayedTask is built with this fragment, 7 and these results and runs on the
                // main looper after two seconds; the return skips the completion steps below.
                Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this, 7, results), 2000)
                return
            }
        }

        // Reached when the status is DONE or FAILED, or when a pending search has run out of
        // progress or time.
        resultsCompleted = true

        // The completion event records the trip type, the total number of flights, both dates and
        // the search id.
        val p = Properties()
        val properties = p
            .putValue("flightType", results.tripType)
            .putValue("numberOfFlights", results.meta?.total)
            .putValue("depDate", flightBookingViewModel.startDate)
            .putValue("retDate", flightBookingViewModel.endDate)
            .putValue("searchID", results.id)

        searchCompletedEvent(properties)

        binding?.loadingProgressBar?.hide()

        (flightBookingViewModel.selectedFlightItems.value as ArrayList<FlightResultsItem?>?)
            ?.let {
                // The list or empty state is chosen only when selectedFlightItems holds a list;
                // the indicator is then filled to 100.
                if (it.size > 0) hideEmptyState() else showEmptyState()

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    binding?.searchProgressIndicator?.setProgressCompat(100, true)
                } else {
                    binding?.searchProgressIndicator?.setProgress(100)
                }

                // After one second on a background dispatcher, SearchResultsUpdater runs on the
                // main thread through runIfAttached. The header refresh below runs straight away,
                // before it.
                CoroutineScope(Dispatchers.Default).launch {
                    delay(1000)
                    withContext(Dispatchers.Main) {
                        runIfAttached(SearchResultsUpdater(this@SearchResultFragment, it, 1))
                    }
                }

                updateResultsHeader()
            }
    }

    /**
     * Hides only the empty-state views; it does not re-show the list views that showEmptyState
     * hid.
     */
    fun hideEmptyState() {
        with(binding!!) {
            setVisibilityForAll(GONE, listOf(emptyCartAnimationView, searchAgainLayout, emptyCartTextLayout))
        }
    }

    /**
     * Hides the list, load-more button, currency text, count, divider and scroll-to-top button,
     * and shows the animation and the search-again views.
     */
    fun showEmptyState() {
        with(binding!!) {
            setVisibilityForAll(
                GONE,
                listOf(flightRecyclerView, loadMoreButton, currencyText, resultCountText, divider, scrollTopFab)
            )

            setVisibilityForAll(VISIBLE, listOf(emptyCartAnimationView, searchAgainLayout, emptyCartTextLayout))
        }
    }

    /**
     * Opens the error screen with the SEARCH_RESULT origin and the given type; with no nav
     * controller nothing happens.
     */
    fun showError(errorType: ErrorFragmentType) {
        getNavController().also { n ->
            n?.navigate(
                ErrorFragmentAction(
                    ErrorFragmentOrigin.SEARCH_RESULT,
                    errorType
                )
            )
        }
    }

}
