/*
 * Fetches departure baggage info once the LiveData becomes active and publishes loading, success
 * or error states. onActive starts an IO coroutine under the repository's job, sets an in-progress
 * state, calls the API with the query map, then maps the response to a LiveDataState on the main
 * thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DepartureBaggageDetailsLiveData(
    private val repository: FlightRepository,
    private val baggageQueryMap: HashMap<String, String>
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // Nothing is launched when repository.job is null; that job is the coroutine's parent, so
        // cancelling it cancels the request.
        repository.job?.apply {

            CoroutineScope(Dispatchers.IO + this).launch {

                kotlin.runCatching {
                    // Assigning value is only allowed on the main thread, hence the switch before
                    // each assignment.
                    withContext(Dispatchers.Main) {
                        value = LiveDataState(isInProgress = true)
                    }
                    repository.apiServices.getDepartureBaggageInfo(
                        query = baggageQueryMap
                    )
                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        // An HTTP success whose body status is not "success" still becomes an
                        // error, built from the HTTP code.
                        when (response.body()?.status) {
                            "success" -> {
                                withContext(Dispatchers.Main) {
                                    value = LiveDataState(onSuccess = LiveDataEvent(response.body()))
                                }
                            }

                            else -> {
                                withContext(Dispatchers.Main) {
                                    value = LiveDataState(
                                        onError = LiveDataEvent(ErrorParser.parseError(response.code()))
                                    )
                                }
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // Prefers the HTTP message; a blank message falls back to the parsed
                            // code.
                            value = LiveDataState(
                                onError = LiveDataEvent(
                                    response.message().takeIf { it.isNotBlank() } ?: ErrorParser.parseError(response.code())
                                )
                            )
                        }
                    }
                }.onFailure { throwable ->
                    withContext(Dispatchers.Main) {
                        value = ErrorParser.whenFailed(throwable)
                    }
                }
                // Marks the repository's job complete once a state has been posted.
                this@apply.complete()
            }
        }
    }
}
