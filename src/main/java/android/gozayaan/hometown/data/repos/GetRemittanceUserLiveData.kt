/*
 * Whenever this LiveData gains an active observer and the repository has a job, it fetches the
 * remittance user and publishes the outcome as LiveDataState. The request runs in an IO scope tied
 * to the repository's job, and every state change is switched to the main thread. It first posts a
 * loading state. It then posts either one success state carrying the user data, or one error state
 * carrying a code or a parsed failure.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetRemittanceUserLiveData(
    private val repository: RemittanceRepository
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // Nothing is fetched when the repository has no job; building the scope on that job means
        // cancelling it also cancels this request.
        repository.job?.let { mJob ->
            val remittanceUserCoroutineScope =
                CoroutineScope(Dispatchers.IO + mJob)

            remittanceUserCoroutineScope.launch {
                // The loading update sits inside runCatching, so an exception from it or from
                // getUser is routed to onFailure instead of escaping the coroutine.
                runCatching {
                    // LiveData values are set on the main thread
                    withContext(Dispatchers.Main) {
                        value = LiveDataState(true)
                    }

                    repository.remittanceApiServices.getUser()
                }.fold(
                    onSuccess = { res ->
                        if (res.isSuccessful) {
                            if (res.body() != null) {
                                // A 2xx response with a body still counts as an error unless its
                                // status field is exactly "success".
                                if (res.body()?.status == "success") {
                                    withContext(Dispatchers.Main) {
                                        value = LiveDataState(
                                            false,
                                            LiveDataEvent(res.body()?.data as RemittanceUserData),
                                            null
                                        )
                                    }
                                } else {
                                    // Falls back to 200 when the body has no code, so a body with
                                    // status "error" and no code yields an error event of 200.
                                    withContext(Dispatchers.Main) {
                                        value = LiveDataState(
                                            false,
                                            null,
                                            LiveDataEvent(res.body()?.code ?: 200)
                                        )
                                    }
                                }
                            } else {
                                // A 2xx response with an empty body reports the HTTP code itself,
                                // for example 204.
                                withContext(Dispatchers.Main) {
                                    value = LiveDataState(false, null, LiveDataEvent(res.code()))
                                }
                            }
                        } else {
                            // Non-2xx responses report the HTTP status, so a 404 becomes an error
                            // event of 404.
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(false, null, LiveDataEvent(res.code()))
                            }
                        }
                    },
                    onFailure = { error ->
                        withContext(Dispatchers.Main) {
                            // Thrown exceptions, such as network errors, are turned into a state
                            // by ErrorParser.whenFailed.
                            value = ErrorParser.whenFailed(error)
                        }
                    }
                )
                // Completes the repository's job once a final state has been posted on any of the
                // paths above.
                mJob.complete()
            }
        }
    }
}
