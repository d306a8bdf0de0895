/*
 * Shows the user's tickets in two tabs, one recycler view per tab, along with a passport-expiry
 * banner and links to booking, help, refund and payment screens. Tab taps call showUpcomingTickets
 * or showCompletedTickets. These restyle the tab headers, reset the paging counters in the shared
 * TicketListViewModel and call refreshTicketList. That method asks the view model for tickets from
 * the current offset and re-registers observers that route the delivered list into the recycler
 * view matching isCompletedListShown, or show an empty state. onTicketSelected and
 * openTicketDetails store the chosen ticket in view-model state and its SavedStateHandle before
 * navigating, while PrefManager carries the tab choice and banner dismissal between fragment
 * instances and onResume clears selections left by earlier flows.
 */
package android.gozayaan.hometown.views.fragments

import app.ticket.TicketAdapter
import app.ticket.TicketListAdapter
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.models.ticket.DownloadTicketBody
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.utils.bankTransferStatusOpenedEvent
import android.gozayaan.hometown.data.utils.completeTicketDetailsViewedEvent
import android.gozayaan.hometown.data.utils.completeTicketViewedEvent
import android.gozayaan.hometown.data.utils.incompleteTicketCompletePaymentInitiatedEvent
import android.gozayaan.hometown.data.utils.incompleteTicketReviewViewedEvent
import android.gozayaan.hometown.data.utils.paymentDetailsViewedEvent
import android.gozayaan.hometown.data.utils.refundInitiatedEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.data.utils.upcomingOrIncompleteTicketClickedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as gone
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.DateUtils.today
import android.gozayaan.hometown.utils.show as visible
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import components.LabelBinding
import com.airbnb.lottie.LottieAnimationView
import android.widget.TextView
import android.widget.ImageView
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.findNavController
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView
import com.segment.analytics.Properties
import com.uxcam.UXCam
import androidx.core.content.ContextCompat as ContextColors
import java.io.Serializable
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.ScreenBinding
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.RemittanceKycViewModel
import app.viewmodel.TicketListViewModel

/**
 * Implements View.OnClickListener itself, so onViewCreated registers this fragment as the single
 * listener for every tappable view, and onClick tells those views apart by id.
 */
class TicketFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set in onCreateView and cleared in onDestroyView and onDestroy, so the !! accesses below
     * hold only while the view exists; the ticketsList observer uses binding?. instead.
     */
    var binding: ScreenBinding? = null
    /**
     * Obtained through Koin's sharedStateViewModel, so it outlives this fragment's view. The
     * paging counters, selected ticket and SavedStateHandle entries written here stay available to
     * other screens and to later instances.
     */
    val ticketViewModel: TicketListViewModel by sharedStateViewModel()
    val paxJourneyViewModel: PaxFormViewModel by sharedStateViewModel()
    private val bookingResultViewModel: BookingViewModel by sharedStateViewModel()
    val domViewModel: FlightBookingViewModel by sharedStateViewModel()
    private val remittanceKycViewModel: RemittanceKycViewModel by sharedStateViewModel()
    /**
     * Same type as ticketViewModel; onClick writes the chosen ticket owner through this reference
     * before opening the passenger name search.
     */
    private val ticketOwnerViewModel: TicketListViewModel by sharedStateViewModel()
    /**
     * Both adapters receive this fragment and are filled through setTicket by the ticketsList
     * observer in refreshTicketList; this one backs recyclerView, and completedTicketsAdapter
     * backs the view bound as loadingBar.
     */
    val upcomingTicketsAdapter = TicketAdapter(this)
    val completedTicketsAdapter = TicketListAdapter(this)
    private val viewPool = RecyclerView.RecycledViewPool()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Read from PrefManager once per fragment instance. After that only the two show methods
     * change it. The preference is true for the paid list (the upcoming tab) and false where a
     * ticket is left to pay, which this fragment's completed list shows.
     */
    var isCompletedListShown: Boolean = !PrefManager.getLoadCompletedList()

    /**
     * True only when the invoice status is exactly "PENDING" (case-sensitive) and the first
     * transaction's payment method matches "BANK_TRANSFER" ignoring case. A null ticket, invoice
     * or transaction gives false. For example, status "pending" gives false, while status
     * "PENDING" with method "bank_transfer" gives true.
     */
    fun isBankTransferPending(ticketingList: TicketingList?): Boolean {
        val status: String? = ticketingList?.invoice?.status
        return status == "PENDING" &&
                ticketingList?.invoice?.transactions?.firstOrNull()?.paymentMethod.equals("BANK_TRANSFER", true)
    }

    /**
     * Selects the upcoming tab: records the choice on the fragment, in the view model and in its
     * saved state, moves the tab indicator from separator to actionButton, and restarts paging
     * from offset zero before loading.
     */
    fun showUpcomingTickets() {
        binding!!.run {
            // Qualified with the fragment so the fragment's field is set rather than a binding
            // member; the ticketsList observer reads this field on each delivery to pick the
            // recycler view.
            this@TicketFragment.isCompletedListShown = false
            separator.background = null
            actionButton.setBackgroundResource(R.drawable.rounded_btn_12_bg)

            messageView.apply {
                setTextAppearance(R.style.App_FontStyle_Bold)
                setTextColorRes(R.color.color_darkblue_200)
            }

            titleView.apply {
                setTextAppearance(R.style.App_FontStyle_Bold)
                setTextColorRes(R.color.color_dark_monochrome_300)
            }

            // Posting null replaces the list held for the previous tab; postValue applies it on a
            // later main-thread pass, and the ticketsList observer skips null values.
            ticketViewModel.ticketsList.postValue(null)
            ticketViewModel.isCompletedTicketListSelected = false
            ticketViewModel.savedStateHandle["load_complete_list_state_key"] = false
            // Both counters go to zero, so refreshTicketList calls loadTicketList(0), and
            // loadNextPage returns at once until remainingCompletedTicketsToLoad changes.
            ticketViewModel.remainingUpcomingTicketsToLoad = 0
            ticketViewModel.remainingCompletedTicketsToLoad = 0
            ticketViewModel.allCompletedTicketsLoaded = false

            this@TicketFragment.refreshTicketList()
        }
    }

    /**
     * Mirrors showUpcomingTickets, with the indicator on separator and the titleView header
     * highlighted; it does the same resets, so switching tabs always reloads from offset zero.
     */
    fun showCompletedTickets() {
        binding!!.run {
            this@TicketFragment.isCompletedListShown = true
            separator.setBackgroundResource(R.drawable.rounded_btn_12_bg)
            actionButton.background = null

            titleView.apply {
                setTextAppearance(R.style.App_FontStyle_Bold)
                setTextColorRes(R.color.color_darkblue_200)
            }

            messageView.apply {
                setTextAppearance(R.style.App_FontStyle_Bold)
                setTextColorRes(R.color.color_dark_monochrome_300)
            }

            ticketViewModel.ticketsList.postValue(null)
            ticketViewModel.isCompletedTicketListSelected = true
            ticketViewModel.savedStateHandle["load_complete_list_state_key"] = true
            ticketViewModel.remainingUpcomingTicketsToLoad = 0
            ticketViewModel.remainingCompletedTicketsToLoad = 0
            ticketViewModel.allCompletedTicketsLoaded = false

            this@TicketFragment.refreshTicketList()
        }
    }

    /**
     * Advances the offset held in remainingUpcomingTicketsToLoad by PAGE_SIZE toward the limit
     * held in remainingCompletedTicketsToLoad, then reloads. With a limit of 25, offset 0 becomes
     * 10 and offset 10 becomes 20. Offset 20 becomes 25 because 20 plus 10 passes the limit, and
     * at 25 the first branch returns, so nothing more is requested.
     */
    fun loadNextPage() {
        when {
            ticketViewModel.remainingUpcomingTicketsToLoad == ticketViewModel.remainingCompletedTicketsToLoad -> return
            ticketViewModel.remainingUpcomingTicketsToLoad + PAGE_SIZE > ticketViewModel.remainingCompletedTicketsToLoad -> {
                ticketViewModel.remainingUpcomingTicketsToLoad =
                    ticketViewModel.remainingCompletedTicketsToLoad
                refreshTicketList()
            }

            ticketViewModel.remainingUpcomingTicketsToLoad + PAGE_SIZE < ticketViewModel.remainingCompletedTicketsToLoad -> {
                ticketViewModel.remainingUpcomingTicketsToLoad += PAGE_SIZE
                refreshTicketList()
            }

            else -> return
        }
    }

    /**
     * Always hides both ticket lists and the loader. needHome picks between the board-flight
     * animation with the "will appear here" text and the empty-list animation with the "no trip
     * found" text.
     */
    fun toggleEmptyState(needHome: Boolean) {
        binding!!.apply {
            // loadingBar is cast to RecyclerView because it holds the completed list; both lists
            // are hidden before the animation so no earlier page stays visible under the empty
            // notice.
            setVisibilityForAll(View.GONE, listOf((loadingBar as RecyclerView), recyclerView, progressBar))
            val rawId = when (needHome) {
                true -> R.raw.monochrome_fogg_board_flight
                else -> R.raw.empty_tickets_list_anim
            }
            (emptyView as LottieAnimationView).run {
                setAnimation(rawId)
                playAnimation()
                val res = when (needHome) {
                    true -> R.string.your_upcoming_and_completed_trip_will_appear_here
                    else -> R.string.no_trip_found_here
                }
                subtitleView.text = getString(res)
                // The animation and subtitle are shown only after both are set; the ticketsList
                // observer in refreshTicketList hides them again when a non-empty list arrives.
                setVisibilityForAll(View.VISIBLE, listOf((emptyView as LottieAnimationView), subtitleView))
            }
        }
    }

    /**
     * Matches the tapped view's id against the views registered in onViewCreated.
     */
    override fun onClick(view: View?) {
        binding!!.run {
            when (view?.id) {
                (primaryLabel as LabelBinding).root.id -> {
                    // The owner choice goes into both the field and the saved state, so it
                    // survives process recreation.
                    ticketOwnerViewModel.selectedOwner = TicketOwner.FOR_OWN
                    ticketOwnerViewModel.savedStateHandle["selected_ticket_owner_view_model_state"] =
                        ticketOwnerViewModel.selectedOwner
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main).navigate(R.id.nav_pax_name_search)
                }

                (secondaryLabel as LabelBinding).root.id -> {
                    ticketOwnerViewModel.selectedOwner = TicketOwner.FOR_OTHERS
                    ticketOwnerViewModel.savedStateHandle["selected_ticket_owner_view_model_state"] =
                        ticketOwnerViewModel.selectedOwner
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main).navigate(R.id.nav_pax_name_search)
                }

                (toolbar.f as View).id, (toolbar.c as View).id -> {
                    toolbarHelpClickedEvent(Properties().putValue("screenName", "home ticket"))
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                        .navigate(R.id.support_nav_graph)
                }

                (toolbar.d as View).id -> getNavController()?.handleDeepLink(requireActivity())

                detailView.id -> {
                    paxJourneyViewModel.setJourneySource("FROM_PASSPORT_EXPIRY_DATE_UPDATE_FROM_HOME")
                    paxJourneyViewModel.setPassportExpiryFromUser()
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                        .navigate(R.id.nav_update_passport_expiry)
                }

                icon.id -> {
                    // The dismissal is stored in PrefManager so onResume keeps the banner hidden;
                    // onDestroy writes true again, so the banner can return with the next fragment
                    // instance.
                    PrefManager.setShouldShowPassportExpiryView(false)
                    container.gone()
                }

                footerView.id -> {
                    refundInitiatedEvent(Properties())
                    getNavController()?.let { a_2.w(it, R.id.nav_refund_list, null) }
                }

                // titleView is the completed tab header and messageView the upcoming one, matching
                // the colours each show method gives them.
                titleView.id -> {
                    upcomingOrIncompleteTicketClickedEvent(Properties())
                    showCompletedTickets()
                }

                messageView.id -> {
                    upcomingOrIncompleteTicketClickedEvent(Properties())
                    showUpcomingTickets()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags the screen with the runtime class's simple name for UXCam session recording.
        UXCam.tagScreenName(this::class.java.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ScreenBinding.inflate(layoutInflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Re-enables the passport banner, so a dismissal through icon lasts only as long as this
        // fragment instance.
        PrefManager.setShouldShowPassportExpiryView(true)
        binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding together with the view keeps the detached view hierarchy from being
        // held by a fragment that stays in the back stack.
        binding = null
    }

    /**
     * Recomputes the passport-expiry banner on each return and clears selections left by flows
     * started from this screen, so the next ticket tap or search starts from an empty selection.
     */
    override fun onResume() {
        super.onResume()

        setSystemBarColors(requireActivity(), R.color.app_bg)
        // Update pax journey state variables
        if (PrefManager.isLoggedIn) {
            paxJourneyViewModel.setPassportExpiryStateFromPrefs()
            // A null or zero paxCount hides the banner. With 2 passengers, it shows only when a
            // passport is expired as of today and the user has not dismissed it.
            paxJourneyViewModel.paxCount?.let {
                if (it == 0 || !paxJourneyViewModel.isAnyPaxPassportExpired(
                        today()
                    ) || !PrefManager.shouldShowPassportExpiryView()
                ) binding!!.container.gone()
                else binding!!.container.visible()
            } ?: run {
                binding!!.container.gone()
            }

            paxJourneyViewModel.getAddedPaxList()
        } else binding!!.container.gone()

        // Each field is cleared together with its SavedStateHandle key; clearing only one would
        // let restored state bring the old ticket back.
        ticketViewModel.selectedTicketing = null
        ticketViewModel.savedStateHandle["selected_incomplete_ticket_view_model_state"] = null
        ticketViewModel.savedStateHandle["selected_ticket_owner_view_model_state"] = null
        bookingResultViewModel.bookingResult = null
        bookingResultViewModel.savedStateHandle["booking_result_view_model_state"] = null
        paxJourneyViewModel.getAddedPaxList()
        // A ticket paid from here takes its own type (applyTicketInfo), not the last search's.
        domViewModel.selectedFlightType = null
        domViewModel.selectedDomesticCityPage = null
        domViewModel.stateHandle["selected_dom_city_page_view_model_state"] = null
        domViewModel.selectedOriginCityPosition = null
        domViewModel.stateHandle["selected_dom_origin_city_position_view_model_state"] = null
        domViewModel.selectedDestinationCityPosition = null
        domViewModel.stateHandle["selected_dom_destination_city_position_view_model_state"] = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Makes sure the shared view model has been created
        ticketViewModel
    }

    /**
     * Wires the view each time it is created: fills the two label cards, tints the toolbar views,
     * attaches adapters and scroll listeners, observes paging state, registers clicks, and then
     * opens a tab, which triggers the first load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            (primaryLabel as LabelBinding).run {
                ivFlight.setImageResource(R.drawable.ic_upcoming_flight)
                tvFlightType.text = getString(R.string.upcoming_flights)
                tvFlightViewAll.text = getString(R.string.view_all)
                // Clipping to the outline lets the card's background shape, such as rounded
                // corners, cut off child content.
                clFlightCard.clipToOutline = true
                clCardContainer.clipToOutline = true
            }

            (secondaryLabel as LabelBinding).run {
                ivFlight.setImageResource(R.drawable.ic_complete_flights)
                tvFlightType.text = getString(R.string.completed_flights)
                tvFlightViewAll.text = getString(R.string.view_all)
                clFlightCard.clipToOutline = true
                clCardContainer.clipToOutline = true
            }

            this.toolbar.run {
                (a as View).backgroundTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.app_bg)
                (b as ImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.color_danger_100)
                (h as TextView).setTextColorRes(R.color.color_danger_100)
                (h as TextView).text = getString(R.string.passport_expiry_info)
                (f as TextView).setTextColorRes(R.color.color_danger_100)
                (c as ImageView).imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.color_danger_100)
            }

            registerBackHandler((toolbar.d as View))
            recyclerView.run {
                setHasFixedSize(true)
                // With no item animator, replacing the list on each page does not animate every
                // row; fixed size lets the RecyclerView skip resizing itself when adapter contents
                // change.
                itemAnimator = null
                adapter = upcomingTicketsAdapter
            }

            (loadingBar as RecyclerView).run {
                setHasFixedSize(true)
                itemAnimator = null
                adapter = completedTicketsAdapter
            }

            // The same TicketScrollListener class is attached to both lists, with 0 passed for
            // recyclerView and 1 for loadingBar.
            recyclerView.addOnScrollListener(TicketScrollListener(this@TicketFragment, 0))
            (loadingBar as RecyclerView).addOnScrollListener(TicketScrollListener(this@TicketFragment, 1))
            // Pages asked for through the query (fetchTicketPage), and the tickets they add up to.
            ticketViewModel.ticketsLiveDataMapped.observe(viewLifecycleOwner) { TicketObserver(this@TicketFragment, 0)(it) }
            ticketViewModel.loadingState.observe(viewLifecycleOwner) { TicketObserver(this@TicketFragment, 1)(it) }

            // Only the "en" language shows closeButton; every other value shows textField instead.
            if (PrefManager.language == "en") {
                textField.gone()
                closeButton.visible()
            } else {
                closeButton.gone()
                textField.visible()
            }

            setOnClickListenerForAll(
                listOf(
                    (primaryLabel as LabelBinding).root,
                    (secondaryLabel as LabelBinding).root,
                    titleView,
                    messageView,
                    (toolbar.f as View),
                    (toolbar.c as View),
                    (toolbar.d as View),
                    container,
                    detailView,
                    icon,
                    footerView
                ), this@TicketFragment
            )

            // The preference is read only when a fragment instance is constructed. Writing true
            // after showing the upcoming tab means the next new instance opens it again, unless a
            // ticket tap resets it to false before leaving.
            when (isCompletedListShown) {
                true -> showCompletedTickets()
                else -> {
                    showUpcomingTickets()
                    PrefManager.setLoadCompletedList(true)
                }
            }

            // Another screen can set the "show_ticket_list" fragment result to bring this fragment
            // back to the upcoming tab with a fresh load.
            setFragmentResultListener("show_ticket_list") { _, _ ->
                showUpcomingTickets()
            }
        }
    }

    /**
     * Loads from the current offset and rebinds the three observers. Existing observers are
     * removed first because each call adds new ones; without that, every tab switch or page would
     * add another callback, and a single delivery would run setTicket several times.
     */
    fun refreshTicketList() {
        when (PrefManager.isLoggedIn) {
            true -> {
                (binding!!.header as View).visible()
                ticketViewModel.run {
                    refusedTicketPage.removeObservers(viewLifecycleOwner)
                    isTicketAvailable.removeObservers(viewLifecycleOwner)
                    ticketsList.removeObservers(viewLifecycleOwner)
                    loadTicketList(remainingUpcomingTicketsToLoad)
                    // A non-null offset is cleared before the retry is posted, so a later
                    // re-registration in refreshTicketList is not handed the same offset again;
                    // postToMain defers loadTicketList out of this callback.
                    refusedTicketPage.observe(viewLifecycleOwner) { offset ->
                        offset?.let { refusedTicketPage.value = null; postToMain { loadTicketList(it) } }
                    }
                    isTicketAvailable.observe(viewLifecycleOwner) {
                        // true hides the empty animation path through toggleEmptyState(false),
                        // which shows the "no trip found" text; false shows the board-flight
                        // animation with the "will appear here" text.
                        if (it) toggleEmptyState(false) else toggleEmptyState(true)
                    }
                    // The list is routed by isCompletedListShown as it stands when the value is
                    // delivered, in place of any empty-list notice. Null or empty lists leave both
                    // recycler views and the loader untouched.
                    ticketsList.observe(viewLifecycleOwner) {
                        binding?.run {
                            if (!it.isNullOrEmpty()) {
                                progressBar.gone()
                                setVisibilityForAll(View.GONE, listOf(emptyView as View, subtitleView))
                                if (isCompletedListShown) {
                                    recyclerView.gone()
                                    (loadingBar as RecyclerView).run {
                                        visible()
                                        completedTicketsAdapter.setTicket(it)
                                    }
                                } else {
                                    (loadingBar as RecyclerView).gone()
                                    recyclerView.run {
                                        visible()
                                        upcomingTicketsAdapter.setTicket(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                (binding!!.header as View).gone()
                // When logged out, no load is requested, and only the header and loader are
                // hidden.
                binding!!.progressBar.gone()
            }
        }
    }

    /**
     * Opens the bank transfer graph for ticketViewModel.selectedTicketing, which onTicketSelected
     * sets before calling here. isPending comes from the caller, isFromHome is always true, and
     * isFromPaynow is true only for a "PENDING" invoice whose first transaction is internet
     * banking, matched ignoring case.
     */
    fun openBankTransferStatus(isPending: Boolean) {
        bankTransferStatusOpenedEvent(Properties())
        val selectedTicket = ticketViewModel.selectedTicketing
        val bundle = Bundle().apply {
            putBoolean("isPending", isPending)
            putBoolean("isFromHome", true)
            putBoolean(
                "isFromPaynow",
                selectedTicket?.invoice?.status == "PENDING" &&
                        selectedTicket?.invoice?.transactions?.firstOrNull()?.paymentMethod.equals(
                            "INTERNET_BANKING", true
                        )
            )
        }
        requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
            .navigate(R.id.action_global_bank_transfer_nav_graph, bundle)
    }

    /**
     * For a completed-list tap, it hands the ticket id and invoice id to view-model LiveData
     * through setValue, so it must run on the main thread; otherwise it passes the ticket itself
     * under "booked_ticket_info". A null ticket still navigates in the first case, with null ids,
     * and does nothing in the second.
     */
    fun openTicketDetails(ticketingList: TicketingList?, isCompletedClick: Boolean) {
        when {
            isCompletedClick -> {
                val ticketId = ticketingList?.id
                val invoiceId = ticketingList?.invoice?.invoiceId
                completeTicketViewedEvent(Properties())
                ticketViewModel.downloadTicketBody.value = DownloadTicketBody(ticketId)
                ticketViewModel.invoiceIdLiveData.value = invoiceId
                getNavController()?.let { a_2.w(it, R.id.nav_ticket_details, null) }
            }

            else -> {
                ticketingList?.let { ticket ->
                    completeTicketDetailsViewedEvent(Properties())
                    getNavController()?.let {
                        val args = Bundle()
                        // The Parcelable check comes first, so a class implementing both
                        // interfaces is stored as Parcelable; a class implementing neither leaves
                        // the bundle empty.
                        if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java)) {
                            args.putParcelable("booked_ticket_info", ticket as Parcelable)
                        } else if (Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                            args.putSerializable("booked_ticket_info", ticket as Serializable)
                        }
                        it.navigate(R.id.nav_booked_ticket_details, args, null)
                    }
                }
            }
        }
    }

    /**
     * Stores the ticket in the view model and its saved state, then routes it; a null ticket does
     * nothing. When isCompletedClick is true, a pending bank transfer opens its status screen and
     * any other ticket goes to a payment path; otherwise the booking details screen opens.
     */
    fun onTicketSelected(ticketingList: TicketingList?, isCompletedClick: Boolean) {
        if (ticketingList != null) {
            ticketViewModel.run {
                selectedTicketing = ticketingList
                savedStateHandle["selected_incomplete_ticket_view_model_state"] = ticketingList
            }

            when {
                isCompletedClick -> {
                    val transaction = ticketingList.invoice?.transactions?.firstOrNull()
                    when {
                        isBankTransferPending(ticketingList) -> {
                            // Writing false makes the next fragment instance start with
                            // isCompletedListShown true, so the user returns to this list.
                            PrefManager.setLoadCompletedList(false)
                            when {
                                // Status is compared case-sensitively; a transaction that is
                                // missing or is neither "PENDING" nor "FAILED" leaves the user
                                // here without navigating.
                                transaction?.status.equals("PENDING") -> openBankTransferStatus(
                                    true
                                )

                                transaction?.status.equals("FAILED") -> openBankTransferStatus(
                                    false
                                )

                                else -> Unit
                            }
                        }

                        else -> {
                            // The ticket is passed as Serializable, with isFromTicket true, to
                            // each of the three destinations below.
                            val args = Bundle().apply {
                                putBoolean("isFromTicket", true)
                                putSerializable("ticketingList", ticketingList)
                            }

                            // Runs before any navigation, so the flight booking state reflects
                            // this ticket when the next screen opens.
                            domViewModel.applyTicketInfo(ticketingList)
                            when {
                                // Order matters: a partial payment wins over the domestic, SQ
                                // carrier and region checks. For example, an international ticket
                                // on another carrier that isPartialPayment rejects reaches
                                // nav_init_payment, while the same ticket with region "MY" goes to
                                // nav_pax_date_of_birth.
                                FlightBookingViewModel.isPartialPayment(ticketingList) -> {
                                    paymentDetailsViewedEvent(
                                        Properties().putValue(
                                            "payableAmount",
                                            ticketingList.invoice?.ceilPayableAmount
                                        ).putValue(
                                            "paidAmount",
                                            ticketingList.invoice?.ceilPaidAmount
                                        ).putValue(
                                            "dueAmount",
                                            ticketingList.invoice?.ceilRemainingAmount
                                        ).putValue("initialPaymentMethod",
                                            ticketingList.previousPaymentMethod)
                                    )
                                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                                        .navigate(R.id.nav_init_ticket_payment, args)
                                }

                                !ticketingList.isInternational() || domViewModel.isSqCarrier(
                                    ticketingList
                                ) || PrefManager.getRegion() == "MY" -> {
                                    incompleteTicketCompletePaymentInitiatedEvent(Properties())
                                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                                        .navigate(R.id.nav_pax_date_of_birth, args)
                                }

                                else -> {
                                    incompleteTicketCompletePaymentInitiatedEvent(Properties())
                                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
                                        .navigate(R.id.nav_init_payment, args)
                                }
                            }
                        }
                    }
                }

                else -> {
                    // Incomplete tickets clear the preference, so a new instance opens the
                    // tickets to pay again. The review screen is told whether this is a pending bank
                    // transfer.
                    PrefManager.setLoadCompletedList(false)
                    incompleteTicketReviewViewedEvent(Properties())
                    requireActivity().findNavController(R.id.nav_host_activity_fragment_main).let {
                        a_2.x(
                            "isFromBankTransferTicket",
                            isBankTransferPending(ticketingList),
                            it,
                            R.id.nav_booking_details,
                            null
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Step used by loadNextPage to advance the offset; see the worked example there.
         */
        private const val PAGE_SIZE = 10
    }
}
