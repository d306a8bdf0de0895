package app.viewmodel

import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.models.profile.NotificationResult
import android.gozayaan.hometown.data.models.profile.UploadProfileImageBody
import android.gozayaan.hometown.data.models.ticket.DownloadTicketBody
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.models.ticket.TicketingListResult
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap

import java.util.ArrayList
import java.util.HashMap

/**
 * The home, ticket and profile screens share this model. Cancel booking, refund, void and reissue
 * of a ticket, the flight status refresh and the ticket-owner list have no endpoint, so nothing
 * here requests them.
 */
class TicketListViewModel(
    val savedStateHandle: SavedStateHandle,
    val homeRepository: HomeRepository
) : ViewModel() {
    /**
     * Any value starts the app status check; the home screen reads its state here.
     */
    val ticketOwnerTrigger = MutableLiveData<String?>()
    val ticketOwnerLiveData: LiveData<LiveDataState> =
        ticketOwnerTrigger.switchMap {
            homeRepository.appStatusCheck()
        }

    val ticketListLiveData = MutableLiveData<ArrayList<TicketingList>>(ArrayList())
    var ticketList: ArrayList<TicketingList> = ArrayList()
    var selectedOwner: TicketOwner? = savedStateHandle.get("selected_ticket_owner_view_model_state")
    /**
     * True while a page of tickets or bookings is being fetched, so the scroll listeners start no
     * second load.
     */
    var isPaidOnly: Boolean = false


    /**
     * Logout: the refresh token posted here is sent to the logout endpoint.
     */
    @JvmField
    val ticketsTrigger = MutableLiveData<JwtTokenRefreshBody?>()
    val ticketsLiveData: LiveData<LiveDataState> =
        ticketsTrigger.switchMap { body ->
            body?.let { homeRepository.logout(it) } ?: MutableLiveData()
        }

    /**
     * The previous bookings loaded so far. A first page replaces it and later pages append.
     */
    @JvmField
    val errorTrigger = MutableLiveData<TicketingListResult?>()
    /**
     * The notification list the inbox shows.
     */
    @JvmField
    val errorLiveData = MutableLiveData<NotificationResult?>()

    /**
     * The profile photo: a picked picture's file path posted to imagePath is uploaded, and the
     * uploaded image posted to uploadBody becomes the profile picture (PATCH of the user).
     */
    @JvmField
    val imagePath = MutableLiveData<String?>()
    val refreshLiveData: LiveData<LiveDataState> =
        imagePath.switchMap { path ->
            homeRepository.uploadProfileImage(path)
        }

    @JvmField
    val uploadBody = MutableLiveData<UploadProfileImageBody?>()
    val cancelLiveData: LiveData<LiveDataState> =
        uploadBody.switchMap { body ->
            body?.let { homeRepository.updateProfileImage(it) } ?: MutableLiveData()
        }

    @JvmField
    val queryTrigger = MutableLiveData<HashMap<String, String>?>()
    /**
     * The inbox query (offset and limit); each value requests a page of notifications.
     */
    @JvmField
    val paramsLiveData = MutableLiveData<HashMap<String, String>>()

    val filterParams = HashMap<String, String?>()
    val queryParams = HashMap<String, String>()

    /**
     * Restored from the saved state under this key, so it is null unless a ticket was stored
     * there.
     */
    var selectedTicketing: TicketingList? = savedStateHandle.get("selected_incomplete_ticket_view_model_state")
    /**
     * The tickets the ticket screen's page observer has collected, page after page.
     */
    val loadingState = MutableLiveData<TicketingListResult?>()
    var pageOffset: Int = 0
    var pageLimit: Int = 0
    /**
     * Defaults to true when nothing was saved, so fetchTicketPage asks for PAID,COMPLETED unless
     * false was stored.
     */
    var loadCompleteList: Boolean = savedStateHandle.get<Boolean>("load_complete_list_state_key") ?: true
    var ownerName: String = ""
    var ownerEmail: String = ""
    /**
     * Overwrites the shared queryParams map and posts that same instance, so the map always holds
     * the latest call's values. For example, fetchTicketPage(20) sends offset "20", limit "10", an
     * empty departure_date and previous_flights "false".
     */
    fun fetchTicketPage(offset: Int, limit: Int = 10, isPreviousEnabled: Boolean? = false) {
        queryParams["offset"] = offset.toString()
        queryParams["limit"] = limit.toString()
        queryParams["departure_date"] = ""
        queryParams["invoice_status"] = if (loadCompleteList) "PAID,COMPLETED" else "PENDING,PARTIAL"
        queryParams["previous_flights"] = (isPreviousEnabled ?: false).toString()
        queryTrigger.value = queryParams
    }

    val ticketsLiveDataMapped: LiveData<LiveDataState> =
        queryTrigger.switchMap { params ->
            homeRepository.getMyTicketingList(params ?: HashMap())
        }

    /**
     * The ticket opened in the viewer. Setting it requests the ticket's PDF link, which lands in
     * voidTrigger.
     */
    val downloadTicketBody = MutableLiveData<DownloadTicketBody?>()
    /**
     * The ticket PDF link.
     */
    val voidTrigger = MutableLiveData<String?>()
    val reissueLiveData: LiveData<LiveDataState> =
        downloadTicketBody.switchMap { body ->
            (body?.let { homeRepository.downloadTicket(it) } ?: MutableLiveData()).map { state ->
                (state.onSuccess?.contentIfNotHandled as? String)?.let { voidTrigger.value = it }
                state
            }
        }

    /**
     * The invoice of the ticket opened in the viewer. Setting it requests the invoice's PDF link,
     * which lands in exportTrigger.
     */
    val invoiceIdLiveData = MutableLiveData<String?>()
    /**
     * The invoice PDF link.
     */
    val exportTrigger = MutableLiveData<String?>()
    val voidLiveData: LiveData<LiveDataState> =
        invoiceIdLiveData.switchMap { invoiceId ->
            (invoiceId?.let { homeRepository.downloadInvoice(it) } ?: MutableLiveData()).map { state ->
                (state.onSuccess?.contentIfNotHandled as? String)?.let { exportTrigger.value = it }
                state
            }
        }

    /**
     * Driven by paramsLiveData. Each query posted there requests one page of notifications.
     */
    val exportLiveData: LiveData<LiveDataState> =
        paramsLiveData.switchMap { params -> homeRepository.getMyNotificationList(params) }

    /**
     * The ticket list screen: which tab shows (false: paid tickets, true: tickets still to pay),
     * the offset of the last page asked for, the number of tickets the server has for the tab,
     * and whether all of them are loaded.
     */
    var isCompletedTicketListSelected: Boolean = false
    var remainingUpcomingTicketsToLoad: Int = 0
    var remainingCompletedTicketsToLoad: Int = 0
    var allCompletedTicketsLoaded: Boolean = false
    /**
     * The tickets of the shown tab loaded so far; null drops the cached value.
     */
    val ticketsList = MediatorLiveData<ArrayList<TicketingList>?>()
    /**
     * Posted false when the shown tab has no ticket to show.
     */
    val isTicketAvailable = MutableLiveData<Boolean>()
    /**
     * The offset of a page refused for the session's token (401/403), for the tab to renew the
     * token and ask again; null once taken.
     */
    val refusedTicketPage = MutableLiveData<Int?>()
    private var ticketPageRequest: LiveData<LiveDataState>? = null
    private var loadedTickets = ArrayList<TicketingList>()

    /**
     * Asks for the page of 10 tickets of the shown tab that starts at offset. Offset 0 starts the
     * list again; later pages are added to it. The request runs while ticketsList is observed.
     */
    fun loadTicketList(offset: Int) {
        ticketPageRequest?.let { ticketsList.removeSource(it) }
        // A tab started again shows none of the tickets loaded before, even when its page fails.
        if (offset == 0) { loadedTickets = ArrayList(); ticketsList.value = null }
        val query = hashMapOf(
            "offset" to offset.toString(),
            "limit" to "10",
            "invoice_status" to if (isCompletedTicketListSelected) "PENDING,PARTIAL" else "PAID,COMPLETED",
            "previous_flights" to "false"
        )
        val request = homeRepository.getMyTicketingList(query)
        ticketPageRequest = request
        ticketsList.addSource(request, ::onTicketPage)
    }

    private fun onTicketPage(state: LiveDataState) {
        isPaidOnly = state.isInProgress
        (state.onSuccess?.contentIfNotHandled as? TicketingListResult)?.let { page ->
            val tickets = ArrayList(loadedTickets)
            page.ticketingList?.let { tickets.addAll(it) }
            loadedTickets = tickets
            remainingCompletedTicketsToLoad = page.meta?.total ?: tickets.size
            pageLimit = remainingCompletedTicketsToLoad
            allCompletedTicketsLoaded = tickets.size >= remainingCompletedTicketsToLoad
            if (tickets.isEmpty()) isTicketAvailable.value = false
            ticketsList.value = tickets
        }
        state.onError?.contentIfNotHandled?.let {
            // Refused for the session's token: the page is asked again once it is renewed.
            if (it == 401 || it == 403) refusedTicketPage.value = loadedTickets.size
            else if (loadedTickets.isEmpty()) isTicketAvailable.value = false
        }
    }

    // Home dashboard (MainHomeFragment, HomeObserver): banners, and the feature flags of the
    // service status list with their loading state, asked again by refresh().
    var homeBannerList: ArrayList<android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem> = ArrayList()
    val configState = MutableLiveData<Boolean?>()
    val configLiveData: LiveData<LiveDataState> =
        configState.switchMap { ask ->
            if (ask == true) homeRepository.appStatusCheck() else MutableLiveData()
        }
    val appStatusList = MutableLiveData<ArrayList<android.gozayaan.hometown.data.models.response.AppStatusCheckResult>>()

    fun refresh() {
        configState.value = true
    }
}
