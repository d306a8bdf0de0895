/*
 * Wraps each booking and payment call of JWTAPIServices in a LiveData<LiveDataState> that sends
 * its request only once that LiveData gets an active observer. Every request method first stores a
 * new Job in the shared job field. The returned LiveData's onActive then launches an IO coroutine
 * under that job, posts the progress state, calls the API, and posts either a success event with a
 * payload from the body or an error event, switching to the main thread for each post. Thrown
 * errors are turned into a state by ErrorParser.whenFailed. Because cancelJob() only reaches the
 * job in the field, with overlapping calls only the newest request can be cancelled through it.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.flight.body.BookingBody
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.models.FlightPriceCheckBody
import android.gozayaan.hometown.data.models.payment.BankTransferPaymentBody
import android.gozayaan.hometown.data.models.payment.CreatePaymentBody
import android.gozayaan.hometown.data.models.payment.NetsDebitBody
import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each method returns a new LiveData object, so observing that same instance again reuses its
 * value and its guard, while calling the method again builds a fresh one with no value.
 */
class BookingRepository(val jwtApiServices: JWTAPIServices) {

    // Each request replaces this job; cancelJob() cancels the latest one.
    internal var job: CompletableJob? = null

    fun bankTransferPayment(paymentBody: BankTransferPaymentBody): LiveData<LiveDataState> {
        job = Job()
        // Keeping the job in a local means a later request call, which replaces the field, does
        // not change the job this transfer launches under.
        val requestJob = job
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // onActive runs each time the observer count goes from zero to one. It uses the
                // job stored by this request call.
                // A transfer already sent (its progress set) is not sent again when the screen
                // comes back to the front.
                if (value != null) return
                requestJob?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        // runCatching catches anything thrown, including network errors and the
                        // CancellationException raised when cancelJob() cancels mid-request; in
                        // that case the withContext in onFailure throws again because the job is
                        // cancelled, so the value stays at the progress state and complete() is
                        // not reached.
                        runCatching {
                            // LiveData values must be set on the main thread, hence the switch
                            // from IO for every post; the progress state goes out before the
                            // request so the screen shows it while waiting.
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            val request = jwtApiServices.bankTransferTransaction(body = paymentBody)
                            return@runCatching request
                        }.onSuccess { result ->
                            if (result.isSuccessful && result.body() != null) {
                                // Even a 2xx reply with a body counts as failed unless the body's
                                // status is exactly "success".
                                if (result.body()?.status == "success") {
                                    withContext(Dispatchers.Main) {
                                        // If the result is missing or is not a
                                        // CreatePaymentResult, the error carries the status of the
                                        // 2xx reply, e.g. 200, so a success status can still end
                                        // as an error.
                                        val response = result.body()?.bankTransferResponseResult as? CreatePaymentResult
                                        value = if (response != null) {
                                            LiveDataState(
                                                onSuccess = LiveDataEvent(response),
                                            )
                                        } else {
                                            LiveDataState(onError = LiveDataEvent(result.code()))
                                        }
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        // The error payload is the body's code, else its message,
                                        // else the HTTP status; e.g. a body with no code and a
                                        // message gives that message, and a body with neither
                                        // gives a number such as 200.
                                        value = LiveDataState(
                                            onError = LiveDataEvent(
                                                result.body()?.code ?: result.body()?.message ?: result.code()
                                            )
                                        )
                                    }
                                }
                            } else {
                                // For a non-2xx reply or an empty body, the error holds the HTTP
                                // status as a number, e.g. 500.
                                withContext(Dispatchers.Main) {
                                    value = LiveDataState(
                                        onError = LiveDataEvent(result.code())
                                    )
                                }
                            }
                        }.onFailure { e ->
                            withContext(Dispatchers.Main) {
                                // ErrorParser.whenFailed builds the whole state for the thrown
                                // error, so the error event here comes from it, not from any
                                // reply.
                                value = ErrorParser.whenFailed(e)
                            }
                        }
                        // Completing lets the job finish once this coroutine returns; after that,
                        // cancelJob() on this job has no effect.
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun bookFlight(bookingBody: BookingBody): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                if (value != null) return
                // The job field is read here, when the LiveData becomes active, not when
                // bookFlight ran; a request call made in between changes which job this request
                // runs under and which one cancelJob() reaches.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            jwtApiServices.bookFlight(bookingBody)
                        }.onSuccess { result ->
                            withContext(Dispatchers.Main) {
                                // body() is checked for null first, so the !! below cannot throw.
                                value = if (result.isSuccessful && result.body() != null) {
                                    LiveDataState(onSuccess = LiveDataEvent(result.body()!!.bookingResult))
                                } else {
                                    // The error here is the HTTP status as a String, e.g. "404",
                                    // while createPayment, netsDebit, netsRegistration and savePax
                                    // pass it as an Int; observers must handle both types.
                                    LiveDataState(onError = LiveDataEvent(result.code().toString()))
                                }
                            }
                        }.onFailure { e ->
                            withContext(Dispatchers.Main) {
                                value = ErrorParser.whenFailed(e)
                            }
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun cancelJob() {
        // Only the job now held in the field is cancelled; coroutines running under jobs stored by
        // earlier calls go on.
        job?.cancel(null)
    }

    fun checkFlightPrice(flightPriceCheckBody: FlightPriceCheckBody): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // This method has no guard on a set value, so every time the observer count goes
                // from zero to one it posts the progress state again and tries to launch the price
                // check again under the same job.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            jwtApiServices.checkFlightPrice(flightPriceCheckBody)
                        }.onSuccess { result ->
                            withContext(Dispatchers.Main) {
                                value = if (result.isSuccessful && result.body() != null) {
                                    // Success carries the body's result field; a failure reply
                                    // gives the status as a String, as in bookFlight.
                                    LiveDataState(onSuccess = LiveDataEvent(result.body()!!.result))
                                } else {
                                    LiveDataState(onError = LiveDataEvent(result.code().toString()))
                                }
                            }
                        }.onFailure { e ->
                            withContext(Dispatchers.Main) {
                                value = ErrorParser.whenFailed(e)
                            }
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun createPayment(paymentBody: CreatePaymentBody): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // A payment already started (its progress set) is not started again when the
                // screen comes back to the front.
                if (value != null) return
                // Like bookFlight, this reads the job field at activation, not the job stored by
                // this call.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            jwtApiServices.createTransaction(body = paymentBody)
                        }.onSuccess { result ->
                            withContext(Dispatchers.Main) {
                                value = if (result.isSuccessful && result.body() != null) {
                                    LiveDataState(onSuccess = LiveDataEvent(result.body()!!.createPaymentResponseResult))
                                } else {
                                    // Unlike bookFlight, the error is the HTTP status as an Int,
                                    // e.g. 400.
                                    LiveDataState(onError = LiveDataEvent(result.code()))
                                }
                            }
                        }.onFailure { e ->
                            withContext(Dispatchers.Main) {
                                value = ErrorParser.whenFailed(e)
                            }
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun getGatewayList(): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // Takes no input and has no guard on a set value, so each activation tries to
                // fetch the gateway list again.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            jwtApiServices.getGatewayList()
                        }.onSuccess { result ->
                            withContext(Dispatchers.Main) {
                                value = if (result.isSuccessful && result.body() != null) {
                                    // Success carries the body's data field; the error, as in
                                    // bookFlight, is the status as a String.
                                    LiveDataState(onSuccess = LiveDataEvent(result.body()!!.data))
                                } else {
                                    LiveDataState(onError = LiveDataEvent(result.code().toString()))
                                }
                            }
                        }.onFailure { e ->
                            withContext(Dispatchers.Main) {
                                value = ErrorParser.whenFailed(e)
                            }
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun netsDebit(netsDebitBody: NetsDebitBody): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // A debit already sent (its progress set) is not sent again when the screen comes
                // back to the front.
                if (value != null) return
                // The job field is read at activation, so a request call made after netsDebit and
                // before the first observer changes the job this debit runs under.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            jwtApiServices.netsDebit(body = netsDebitBody)
                        }.onSuccess { result ->
                            withContext(Dispatchers.Main) {
                                value = if (result.isSuccessful && result.body() != null) {
                                    LiveDataState(onSuccess = LiveDataEvent(result.body()!!.data))
                                } else {
                                    // The error is the HTTP status as an Int.
                                    LiveDataState(onError = LiveDataEvent(result.code()))
                                }
                            }
                        }.onFailure { e ->
                            withContext(Dispatchers.Main) {
                                value = ErrorParser.whenFailed(e)
                            }
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun netsRegistration(netsRegistrationBody: NetsRegistrationBody): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // As in netsDebit, a registration whose progress is already set is not sent again
                // when the LiveData becomes active again.
                if (value != null) return
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            jwtApiServices.netsRegistration(body = netsRegistrationBody)
                        }.onSuccess { result ->
                            withContext(Dispatchers.Main) {
                                value = if (result.isSuccessful && result.body() != null) {
                                    // Success carries the body's data field and a failure reply
                                    // gives the status as an Int, the same shape as netsDebit.
                                    LiveDataState(onSuccess = LiveDataEvent(result.body()!!.data))
                                } else {
                                    LiveDataState(onError = LiveDataEvent(result.code()))
                                }
                            }
                        }.onFailure { e ->
                            withContext(Dispatchers.Main) {
                                value = ErrorParser.whenFailed(e)
                            }
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    fun savePax(paxItem: BookingPaxItem): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // Has no guard on a set value, so each activation tries to save the passenger
                // again.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            jwtApiServices.savePaxData(body = paxItem)
                        }.onSuccess { result ->
                            withContext(Dispatchers.Main) {
                                value = if (result.isSuccessful && result.body() != null) {
                                    // Success carries the body's result field; the error is the
                                    // HTTP status as an Int.
                                    LiveDataState(onSuccess = LiveDataEvent(result.body()!!.result))
                                } else {
                                    LiveDataState(onError = LiveDataEvent(result.code()))
                                }
                            }
                        }.onFailure { e ->
                            withContext(Dispatchers.Main) {
                                value = ErrorParser.whenFailed(e)
                            }
                        }
                        theJob.complete()
                    }
                }
            }
        }
    }

    /**
     * UploadTransactionIdImageLiveData builds the multipart request from imagePath; a null path
     * uploads nothing.
     */
    fun uploadTransactionIdImage(imagePath: String?): LiveData<LiveDataState> {
        // The new job is stored before the LiveData is built, so the field already holds it when
        // this repository is handed on, and cancelJob() reaches it until another request call
        // replaces it.
        job = Job()
        return UploadTransactionIdImageLiveData(imagePath, this)
    }
}
