/*
 * Runs the payment collection request when the LiveData gains an active observer and publishes
 * each stage as a LiveDataState. onActive launches the call on the IO dispatcher inside the
 * repository's job. It posts a loading state first, then sorts the outcome into success, status
 * error, HTTP error or thrown failure. Each branch switches to Main before setting value, because
 * setValue must run on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittancePaymentCollectionResponse
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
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

import retrofit2.Response

class PaymentCollectionLiveData(
    private val repository: RemittanceRepository,
    private val body: RemittacnePaymentCollectionBody,
)  : MutableLiveData<LiveDataState>(){

    override fun onActive() {
        super.onActive()
        // Nothing is requested while repository.job is null. When it is set, it becomes the parent
        // of the launched coroutine, so cancelling it cancels the request.
        repository.job?.apply {
            CoroutineScope(Dispatchers.IO + this).launch {
                runCatching {
                    // Loading is published before the network call so observers see progress
                    // first.
                    withContext(Dispatchers.Main) { showLoading() }
                    return@runCatching repository.remittanceApiServices.paymentCollection(body = body)
                }.onSuccess {
                    // Success needs a 2xx response whose body reports status "success". A 2xx body
                    // with any other status is a status error. A non-2xx response, or one with a
                    // null body, is an HTTP error.
                    when {
                        it.isSuccessful &&
                                it.body() != null &&
                                it.body()?.status == "success" -> {
                            withContext(Dispatchers.Main) { handleSuccess(it) }
                        }
                        it.isSuccessful &&
                                it.body() != null -> {
                            withContext(Dispatchers.Main) { handleStatusError(it) }
                        }
                        else -> {
                            withContext(Dispatchers.Main) { handleHttpError(it) }
                        }
                    }
                }.onFailure { withContext(Dispatchers.Main) { handleError(it) } }
                // Finishes the repository job once the request has been handled
                (this@apply as CompletableJob).complete()
            }
        }
    }

    private fun showLoading() {
        value = LiveDataState(isInProgress = true)
    }

    private fun handleSuccess(response: Response<RemittancePaymentCollectionResponse>) {
        value = LiveDataState(onSuccess = LiveDataEvent(response.body()?.data))
    }

    private fun handleStatusError(response: Response<RemittancePaymentCollectionResponse>) {
        // Uses the code from the response body. If that code is null, 200 is reported instead.
        value = LiveDataState(onError = LiveDataEvent(response.body()?.code ?: 200))
    }

    private fun handleHttpError(response: Response<RemittancePaymentCollectionResponse>) {
        value = LiveDataState(onError = LiveDataEvent(response.code()))
    }

    private fun handleError(error: Throwable) {
        value = ErrorParser.whenFailed(error)
    }
}
