package app.viewmodel

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.flight.body.BookingBody
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.models.FlightPriceCheckBody
import android.gozayaan.hometown.data.models.flight.BookingResult
import android.gozayaan.hometown.data.models.flight.FlightCheckPriceResult
import android.gozayaan.hometown.data.models.payment.BankTransferPaymentBody
import android.gozayaan.hometown.data.models.payment.CreatePaymentBody
import android.gozayaan.hometown.data.models.payment.FlightPaymentGatewayItem
import android.gozayaan.hometown.data.models.payment.NetsDebitBody
import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResultDataItem
import android.gozayaan.hometown.data.repos.BookingRepository
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

import java.util.ArrayList

/**
 * Booking and payment of the selected flight: price check and booking (FlightReviewFragment, through
 * viewmodel.BookingLiveDataMapper), the passenger save of the pax forms, the gateway list, web and
 * bank-transfer payments and the transfer proof upload. Each request starts when its trigger gets
 * a value; a null trigger starts none.
 */
class BookingViewModel(
    val bookingRepository: BookingRepository,
    val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /** Price check of the selected flight; BookingLiveDataMapper(this, 0) sends it. */
    val paymentTrigger = MutableLiveData<FlightPriceCheckBody?>()
    var checkPriceResult: FlightCheckPriceResult? = null

    /** The booking body once the price is confirmed; BookingLiveDataMapper(this, 8) sends it. */
    val paymentStatusLiveData = MutableLiveData<BookingBody?>()
    /**
     * Restored from the saved state under this key. It is null unless a value was stored there.
     */
    var bookingResult: BookingResult? = savedStateHandle.get("booking_result_view_model_state")

    /** A passenger to save to the user's account (PATCH account/users). */
    val paymentOptionsSource = MutableLiveData<BookingPaxItem?>()

    /**
     * One LiveData over the source, so a passenger is saved once however many forms observe it.
     */
    private val paymentOptionsLiveData: LiveData<LiveDataState> =
        paymentOptionsSource.switchMap { pax ->
            if (pax == null) MutableLiveData() else bookingRepository.savePax(pax)
        }

    /**
     * Each form's own view of the saves. An answer that came while no form was shown (its form
     * left by Back before it came) is stored as the user's, and not taken by the next form opened
     * as its own, which would close at once.
     */
    fun getPaymentOptionsLiveData(): LiveData<LiveDataState> = MediatorLiveData<LiveDataState>().apply {
        var fresh = true
        addSource(paymentOptionsLiveData) { state ->
            if (fresh && !state.isInProgress) (state.onSuccess?.contentIfNotHandled as BookingPaxItem?)?.let { PrefManager.saveUser(it.user) }
            else value = state
            fresh = false
        }
    }

    val gatewaysTrigger = MutableLiveData<String?>()
    /**
     * Starts as an empty list, so findGatewayItem returns null instead of failing before any
     * gateways are stored.
     */
    val gatewayItemsLiveData = MutableLiveData<List<FlightPaymentGatewayItem>?>(ArrayList())
    val gatewaysLiveData: LiveData<Response<List<FlightPaymentGatewayItem>>> =
        toResponse(gatewaysTrigger.switchMap { trigger ->
            if (trigger == null) MutableLiveData() else bookingRepository.getGatewayList()
        }) { items ->
            @Suppress("UNCHECKED_CAST")
            (items as List<FlightPaymentGatewayItem>).also { gatewayItemsLiveData.value = it }
        }

    /** A web payment (FIUU, CHECKOUT): its result holds the gateway page url. */
    val createPaymentBody = MutableLiveData<CreatePaymentBody?>()
    val createPaymentLiveData: LiveData<LiveDataState> =
        createPaymentBody.switchMap { body ->
            if (body == null) MutableLiveData() else bookingRepository.createPayment(body)
        }
    /** The gateway list's name for the same request, with the result as a Response. */
    val checkPriceTrigger: MutableLiveData<CreatePaymentBody?> get() = createPaymentBody
    val checkPriceLiveData: LiveData<Response<CreatePaymentResultDataItem>> =
        toResponse(createPaymentLiveData) { result ->
            (result as CreatePaymentResult).result?.items?.also { paymentResult = it }
        }

    /**
     * A payment with the bank-transfer body: HitPay PayNow from the gateway list (a page url
     * comes back), or a transfer proof (the invoice stays pending while the proof is checked).
     */
    val bookingTrigger = MutableLiveData<BankTransferPaymentBody?>()
    val bookingStateLiveData: LiveData<LiveDataState> =
        bookingTrigger.switchMap { body ->
            if (body == null) MutableLiveData() else bookingRepository.bankTransferPayment(body)
        }
    val bookingLiveData: LiveData<Response<CreatePaymentResultDataItem>> =
        toResponse(bookingStateLiveData) { result ->
            (result as CreatePaymentResult).result?.items?.also { paymentResult = it }
        }

    /**
     * The picked transfer proof (a local image); its upload is paymentLiveData, which a null proof
     * clears, so a proof screen built again doesn't take the last upload anew.
     */
    val flightsProofImage = MutableLiveData<String?>()
    val paymentLiveData: LiveData<LiveDataState> =
        flightsProofImage.switchMap { path ->
            if (path == null) MutableLiveData<LiveDataState>(null) else bookingRepository.uploadTransactionIdImage(path)
        }
    var imageProof1: String? = null
    var imageProof1Preview: String? = null
    var imageProof2: String? = null
    var imageProof2Preview: String? = null

    val cancelTrigger = MutableLiveData<String?>()
    /** Result of a card removal, for the screens that show the card row. */
    val cancelLiveData = MutableLiveData<Response<Unit>?>()

    /** Set when the card row asks to remove the saved card. */
    val refundTrigger = MutableLiveData<Boolean?>()
    val refundLiveData: LiveData<Boolean?> = refundTrigger
    /** True when the stored NETS card changed; the screens showing it redraw it and reset it. */
    val refreshNetsCards = MutableLiveData<Boolean?>()

    /**
     * The NETS card registration the card SDK finished (its response text), registered with the
     * backend; the result carries the card to store.
     */
    val netsRegistration = MutableLiveData<NetsRegistrationBody?>()
    val netsRegistrationLiveData: LiveData<LiveDataState> =
        netsRegistration.switchMap { body ->
            if (body == null) MutableLiveData() else bookingRepository.netsRegistration(body)
        }

    /** A NETS debit the card SDK authorised, charged through the backend. */
    val netsDebitBody = MutableLiveData<NetsDebitBody?>()
    val netsDebitLiveData: LiveData<LiveDataState> =
        netsDebitBody.switchMap { body ->
            if (body == null) MutableLiveData() else bookingRepository.netsDebit(body)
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
     * Follows a request's states: loadingState is true while it runs, then one Response with the
     * converted success content, or a failed Response holding the error code. A failure is handed
     * on once, so a screen whose view is built again (after the error screen's Try again) doesn't
     * take it anew.
     */
    private fun <T> toResponse(source: LiveData<LiveDataState>, convert: (Any?) -> T?): LiveData<Response<T>> {
        val result = object : MediatorLiveData<Response<T>>() {
            private var handedFailure: Response<T>? = null
            override fun observe(owner: LifecycleOwner, observer: Observer<in Response<T>>) =
                super.observe(owner) { response ->
                    if (response?.success == false) {
                        if (response === handedFailure) return@observe
                        handedFailure = response
                    }
                    observer.onChanged(response)
                }
        }
        result.addSource(source) { state ->
            when {
                state == null -> {}
                state.isInProgress -> loadingState.value = true
                state.onSuccess != null -> {
                    loadingState.value = false
                    state.onSuccess.contentIfNotHandled?.let { result.value = Response(true, convert(it)) }
                }
                state.onError != null -> {
                    loadingState.value = false
                    state.onError.contentIfNotHandled?.let { result.value = Response(false, error = it) }
                }
            }
        }
        return result
    }
}
