/*
 * Loads one asynchronous flight search by its id as soon as this LiveData gets an active observer.
 * It first publishes a progress state, then either the flight result or an error. The network call
 * runs on the IO dispatcher as a child of the repository's job. Each state change is switched to
 * the main thread before it is set. A blank id or a missing repository job means no request is
 * made.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SearchAsyncFlightByIdLiveData(
    private val searchId: String, private val repository: FlightRepository
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // With a blank id nothing is emitted, so observers keep the current value.
        if (searchId.isBlank()) return
        // If the repository has no job, the request is skipped entirely.
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                // Only the progress emission and the API call are wrapped, so network or parsing
                // exceptions raised here go to onFailure rather than crashing the coroutine.
                runCatching {
                    // LiveData's value setter must run on the main thread, so every state change
                    // switches context first.
                    withContext(Dispatchers.Main) {
                        value = LiveDataState(isInProgress = true)
                    }
                    repository
                        .jwtApiServices
                        .searchAsyncFlightById(
                            searchId = searchId
                        )
                }.onSuccess { response ->
                    val results = response.body()
                    // There are three outcomes: a 2xx response with a body whose status is
                    // "success" gives onSuccess; a body with any other status gives an error; a
                    // non-2xx response or a null body gives an error.
                    if (response.isSuccessful && results != null) {
                        if (results.status == "success")
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(
                                    onSuccess = LiveDataEvent(response.body()?.result as FlightResult)
                                )
                            }
                        else
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(
                                    onError = LiveDataEvent(
                                        response.body()?.code ?: response.body()?.message ?: response.code()
                                    )
                                )
                            }
                    } else withContext(Dispatchers.Main) {
                        value = LiveDataState(
                            onError = LiveDataEvent(
                                response.body()?.code ?: response.body()?.message ?: response.code()
                            )
                        )
                    }
                }.onFailure { e ->
                    withContext(Dispatchers.Main) {
                        value = ErrorParser.whenFailed(e)
                    }
                }
                // This runs after both the success and the failure branches.
                job.complete()
            }
        }
    }
}
