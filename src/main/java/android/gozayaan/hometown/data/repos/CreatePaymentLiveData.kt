/*
 * Runs one create-payment request and publishes its progress and outcome as LiveDataState values
 * when the LiveData becomes active. The work runs on the IO dispatcher as a child of the
 * repository's job, every state update switches to Main, and the job is completed when the request
 * finishes.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.payment.CreatePaymentBody
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreatePaymentLiveData(
    private val repository: BookingRepository,
    private val paymentBody: CreatePaymentBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // Nothing starts while repository.job is null. Once that job is completed below, later
        // activations launch children that are cancelled at once, unless the repository supplies a
        // new job.
        repository.job?.also { runningJob ->
            CoroutineScope(Dispatchers.IO + runningJob).launch {
                // The loading update sits inside runCatching, so a failure there or in the network
                // call lands in exceptionOrNull below. Only one of the two branches that follow
                // runs.
                val service = runCatching {
                    withContext(Dispatchers.Main) { setValue(LiveDataState(isInProgress = true)) }
                    repository.jwtApiServices.createTransaction(body = paymentBody)
                }
                service.getOrNull()?.also {
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()?.status == "success") {
                            withContext(Dispatchers.Main) {
                                setValue(LiveDataState(onSuccess = LiveDataEvent(it.body()?.createPaymentResponseResult as CreatePaymentResult)))
                            }
                        } else {
                            // The HTTP call succeeded but the status isn't "success". The error is
                            // the body's code, then its message, then the HTTP status. For
                            // example, a null code with message "x" gives an error holding "x".
                            withContext(Dispatchers.Main) {
                                setValue(
                                    LiveDataState(
                                        onError = LiveDataEvent(
                                            it.body()?.code ?: it.body()?.message
                                            ?: it.code()
                                        )
                                    )
                                )
                            }
                        }
                    } else {
                        // A failed HTTP response or an empty body reports only the HTTP status
                        // code, as a string.
                        withContext(Dispatchers.Main) {
                            setValue(LiveDataState(onError = LiveDataEvent(it.code().toString())))
                        }
                    }
                }
                service.exceptionOrNull()?.also {
                    withContext(Dispatchers.Main) {
                        setValue(ErrorParser.whenFailed(it))
                    }
                }
                (runningJob as CompletableJob).complete()
            }
        }
    }
}
