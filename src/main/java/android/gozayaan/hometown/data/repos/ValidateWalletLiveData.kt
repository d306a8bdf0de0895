/*
 * Calls the repository's wallet validation endpoint when this LiveData gains active observers, and
 * publishes progress, success or error states. The request runs on IO as a child of the
 * repository's job, and each state is set on the main thread. Nothing happens when that job is
 * null, and the job is completed once the call ends.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationBody
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ValidateWalletLiveData(
    private val repository: RemittanceRepository,
    private val body: RemittanceWalletValidationBody
) : MutableLiveData<LiveDataState>() {

    /**
     * onActive runs on every change from no active observers to some, so the request can run again
     * each time observers return.
     */
    override fun onActive() {
        super.onActive()
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                runCatching {
                    withContext(Dispatchers.Main) {
                        // This sits inside runCatching, so a failure here is also sent to
                        // onFailure.
                        value = LiveDataState(isInProgress = true)
                    }

                    repository.remittanceApiServices.validateWallet(body = body)
                }.onSuccess {
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()?.status == "success") {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(
                                    onSuccess = LiveDataEvent(it.body()?.data as RemittanceWalletValidationResult)
                                )
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                // An HTTP success whose status is not "success" is an error; the
                                // code falls back to 200 when the body has none.
                                value = LiveDataState(onError = LiveDataEvent(it.body()?.code ?: 200))
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // A failed HTTP response or an empty body reports the HTTP status
                            // code.
                            value = LiveDataState(onError = LiveDataEvent(it.code()))
                        }
                    }
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        // Thrown exceptions become a state through ErrorParser.whenFailed.
                        value = ErrorParser.whenFailed(it)
                    }
                }
                // Reached after every outcome, so the repository's job always ends completed.
                job.complete()
            }
        }
    }

}
