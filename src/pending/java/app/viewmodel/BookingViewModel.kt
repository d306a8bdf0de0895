package app.viewmodel

import android.gozayaan.hometown.data.models.flight.BookingResult
import android.gozayaan.hometown.data.models.flight.FlightCheckPriceResult
import android.gozayaan.hometown.data.models.payment.FlightPaymentGatewayItem
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResultDataItem
import android.gozayaan.hometown.data.repos.BookingRepository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap

import java.util.ArrayList

class BookingViewModel(
    val bookingRepository: BookingRepository,
    val savedStateHandle: SavedStateHandle
) : ViewModel() {
    val checkPriceTrigger = MutableLiveData<CheckPriceFlightParamRequest?>()
    /**
     * Each new request replaces the previous source, so observers only get the result of the
     * latest request.
     */
    val checkPriceLiveData: LiveData<Response<FlightCheckPriceResult>> =
        checkPriceTrigger.switchMap { request ->
            liveData { emit(bookingRepository.getBookingDetails(request)) }
        }
    var checkPriceResult: FlightCheckPriceResult? = null

    val gatewaysTrigger = MutableLiveData<Int?>()
    val gatewaysLiveData: LiveData<Response<GatewayFlightDataResponse>> =
        gatewaysTrigger.switchMap { offset ->
            val q = HashMap<String, String>()
            // Pages are ten items long, and offset is the start index. A null offset becomes the
            // text "null".
            q["limit"] = 10.toString()
            q["offset"] = offset.toString()
            liveData { emit(bookingRepository.getFlightGateways(q)) }
        }

    /**
     * Starts as an empty list, so findGatewayItem returns null instead of failing before any
     * gateways are stored.
     */
    val gatewayItemsLiveData = MutableLiveData<List<FlightPaymentGatewayItem>?>(ArrayList())

    val bookingTrigger = MutableLiveData<FlightBookingParamRequest?>()
    val bookingLiveData: LiveData<Response<BookingResult>> =
        bookingTrigger.switchMap { request ->
            liveData { emit(bookingRepository.createBooking(request)) }
        }
    /**
     * Restored from the saved state under this key. It is null unless a value was stored there.
     */
    var bookingResult: BookingResult? = savedStateHandle.get("booking_result_view_model_state")

    val paymentTrigger = MutableLiveData<Boolean?>()
    val paymentStatusLiveData = MutableLiveData<Response<BookingStatusResponse?>?>()
    val paymentOptionsSource = MutableLiveData<Boolean?>()
    val paymentSource = MutableLiveData<FlightPaymentBodyRequest?>()
    val paymentLiveData: LiveData<Response<GatewayFlightDataResponse>> =
        paymentSource.switchMap { param ->
            liveData { emit(bookingRepository.requestPaymentTransaction(param)) }
        }

    val cancelTrigger = MutableLiveData<String?>()
    /**
     * A null id is sent as an empty string.
     */
    val cancelLiveData: LiveData<Response<FlightCancelResultData>> =
        cancelTrigger.switchMap { id ->
            liveData { emit(bookingRepository.cancelBookingTicket(id ?: "")) }
        }

    val refundTrigger = MutableLiveData<Boolean?>()
    val refundLiveData: LiveData<Response<RefundCancelTicketData?>?> =
        refundTrigger.switchMap {
            liveData { emit(bookingRepository.refundBookingTicket()) }
        }

    val loadingState = MutableLiveData(false)
    var bookingId: String? = null
    var paymentResult: CreatePaymentResultDataItem? = null
    var isPaymentPending: Boolean = false
    var paymentGateway: String? = null
    var transactionId: String? = null
    var customerEmail: String? = null

    /**
     * Case-insensitive match on the gateway name, and the first match wins. Items with a null
     * gateway never match. Returns null if the list is null or nothing matches.
     */
    fun findGatewayItem(name: String?): FlightPaymentGatewayItem? {
        return gatewayItemsLiveData.value?.find { gatewayItem -> gatewayItem.gateway?.equals(name, true) ?: false }
    }

    /**
     * Every call builds a new LiveData over the same source. A null param is treated as true.
     */
    fun getPaymentOptionsLiveData(): LiveData<Resource<PaymentGatewayBaseResponse>> {
        return paymentOptionsSource.switchMap { param ->
            liveData { emit(bookingRepository.getGatewaySources(param ?: true)) }
        }
    }
}
