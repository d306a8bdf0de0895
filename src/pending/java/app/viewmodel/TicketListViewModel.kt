package app.viewmodel

import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.repos.HomeRepository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap

import java.util.ArrayList
import java.util.HashMap

class TicketListViewModel(
    val savedStateHandle: SavedStateHandle,
    val homeRepository: HomeRepository
) : ViewModel() {
    val ticketOwnerTrigger = MutableLiveData<String?>()
    val ticketOwnerLiveData: LiveData<Response<TicketOwnerBaseResponse?>?> =
        ticketOwnerTrigger.switchMap {
            liveData { emit(homeRepository.getTicketOwners()) }
        }

    val ticketListLiveData = MutableLiveData<ArrayList<TicketingList>>(ArrayList())
    var ticketList: ArrayList<TicketingList> = ArrayList()
    var selectedOwner: TicketOwner? = savedStateHandle.get("selected_ticket_owner_view_model_state")
    var isPaidOnly: Boolean = false


    val ticketsTrigger = MutableLiveData<Boolean?>()
    /**
     * The status filter comes from isPaidOnly and the offset from pageOffset, both read when the
     * block runs. The limit is fixed at 10.
     */
    val ticketsLiveData: LiveData<Response<TicketingListDataResponse?>?> =
        ticketsTrigger.switchMap {
            liveData {
                emit(
                    homeRepository.getTickets(
                        if (isPaidOnly) "PAID,COMPLETED" else "PENDING,PARTIAL",
                        departureDate = null,
                        limit = 10,
                        offset = pageOffset
                    )
                )
            }
        }

    val errorTrigger = MutableLiveData<String?>()
    val errorLiveData = MutableLiveData<Response<CancelErrorBaseResponse>>()

    val refreshTrigger = MutableLiveData<Boolean?>()
    /**
     * The trigger value is ignored. Each new value starts a fresh request.
     */
    val refreshLiveData: LiveData<Response<RefreshFlightStatusData>> =
        refreshTrigger.switchMap { id ->
            liveData { emit(homeRepository.refreshFlightStatus()) }
        }

    val cancelTrigger = MutableLiveData<Boolean?>()
    /**
     * The trigger value is ignored here as well. Each new value starts a fresh cancel request.
     */
    val cancelLiveData: LiveData<Response<FlightCancelResultData?>?> =
        cancelTrigger.switchMap { id ->
            liveData { emit(homeRepository.cancelFlightBooking()) }
        }

    val queryTrigger = MutableLiveData<HashMap<String, String>?>()
    val detailTrigger = MutableLiveData<RequestVoidTicket?>()

    val filterParams = HashMap<String, String?>()
    val queryParams = HashMap<String, String>()

    /**
     * Restored from the saved state under this key, so it is null unless a ticket was stored
     * there.
     */
    var selectedTicketing: TicketingList? = savedStateHandle.get("selected_incomplete_ticket_view_model_state")
    val loadingState = MutableLiveData<Boolean>()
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

    val ticketsLiveDataMapped: LiveData<Response<TicketingListDataResponse?>?> =
        queryTrigger.switchMap { params ->
            liveData { emit(homeRepository.getTickets(params)) }
        }

    val reissueTrigger = MutableLiveData<String?>()
    val reissueLiveData: LiveData<Response<PaymentGatewayBaseResponse>> =
        reissueTrigger.switchMap { param ->
            liveData { emit(homeRepository.getReissueGatewayList(param)) }
        }

    val voidTrigger = MutableLiveData<SettlementFlightParamRequest?>()
    val voidRequest = MutableLiveData<FlightResearchParamRequest?>()
    /**
     * Only voidRequest drives this. A null param passes null for both search_key and
     * request_detail.
     */
    val voidLiveData: LiveData<Response<FlightPaymentBodyRequest?>?> =
        voidRequest.switchMap { param ->
            liveData {
                emit(
                    homeRepository.getFindValidCommission(
                        param?.search_key,
                        param?.request_detail
                    )
                )
            }
        }

    val exportTrigger = MutableLiveData<Int>()
    /**
     * Driven by detailTrigger. Each RequestVoidTicket posted there starts one void request.
     */
    val exportLiveData: LiveData<Response<VoidResultDataResponse>> =
        detailTrigger.switchMap { param -> liveData { emit(homeRepository.requestVoidTicket(param)) } }

    // Home dashboard (MainHomeFragment, HomeObserver): banners, and the feature flags of the
    // service status list with their loading state, asked again by refresh().
    var homeBannerList: ArrayList<android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem> = ArrayList()
    val configState = MutableLiveData<Boolean?>()
    val configLiveData: LiveData<android.gozayaan.hometown.data.utils.LiveDataState> =
        configState.switchMap { ask ->
            if (ask == true) homeRepository.appStatusCheck() else MutableLiveData()
        }
    val appStatusList = MutableLiveData<ArrayList<android.gozayaan.hometown.data.models.response.AppStatusCheckResult>>()

    fun refresh() {
        configState.value = true
    }

    // Inbox (InboxFragment, InboxObserver): a page of notifications for the query posted to
    // queryTrigger (offset, limit), and the last page loaded.
    val notificationListLiveData: LiveData<android.gozayaan.hometown.data.utils.LiveDataState> =
        queryTrigger.switchMap { params -> homeRepository.getMyNotificationList(params ?: HashMap()) }
    val notification = MutableLiveData<android.gozayaan.hometown.data.models.profile.NotificationResult?>()
}
