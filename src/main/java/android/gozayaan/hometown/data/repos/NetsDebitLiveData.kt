/*
 * Sends one NETS debit request when this LiveData gains an active observer. It publishes each step
 * of the request as a LiveDataState on the main thread. The network call runs on the IO dispatcher
 * under the repository's job. A 2xx response with a body goes to the success or error-message
 * handler, depending on its status field. Other responses go to the failure handler, and
 * exceptions are turned into a state by ErrorParser.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.payment.NetsDebitBody
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetsDebitLiveData(
    private val repository: BookingRepository,
    private val netsDebitBody: NetsDebitBody
) : MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        // With no repository job, nothing is launched and no state is emitted; the job is also the
        // coroutine's parent, so cancelling it stops the request.
        repository.job?.let { parentJob ->
            CoroutineScope(
                Dispatchers.IO + parentJob
            ).launch {
                runCatching {
                    withContext(Dispatchers.Main) {
                        // Loading is set on Main before the request starts, so observers see it
                        // ahead of any result.
                        NetsDebitLoadingBlock(this@NetsDebitLiveData)()
                    }
                    repository.jwtApiServices.netsDebit(body = netsDebitBody)
                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        // Only the exact text "success" counts; any other status, including null,
                        // goes to the error-message handler.
                        if (response.body()?.status == "success") { // Success
                            withContext(Dispatchers.Main) {
                                NetsDebitSuccessBlock(this@NetsDebitLiveData, response)()
                            }
                        } else { // Status other than success
                            withContext(Dispatchers.Main) {
                                NetsDebitErrorMessageBlock(this@NetsDebitLiveData, response)()
                            }
                        }
                    } else { //HTTP Error
                        withContext(Dispatchers.Main) {
                            NetsDebitFailureBlock(this@NetsDebitLiveData, response)()
                        }
                    }
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        value = ErrorParser.whenFailed(it)
                    }
                }.also {
                    // Runs after either outcome and completes the repository job, so a later
                    // activation does not send the debit again.
                    parentJob.complete()
                }
            }
        }
    }
}
