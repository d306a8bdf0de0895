/*
 * Runs one flight price check when this LiveData first becomes active and publishes the outcome as
 * LiveDataState: first in progress, then either a success event carrying the result or an error
 * event. The network call runs in an IO coroutine that is a child of the repository's job, and
 * each write of value switches to Main. Once the outcome is set, that job is completed.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.FlightPriceCheckBody
import android.gozayaan.hometown.data.models.flight.FlightCheckPriceResult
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

class CheckFlightPriceLiveData(
    private val repository: BookingRepository,
    private val flightPriceCheckBody: FlightPriceCheckBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // Nothing runs unless the repository holds a job. A check already sent (its progress set)
        // is not repeated when the screen comes back to the front, before or after its answer.
        if (value != null) return
        repository.job?.also { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                // Exceptions thrown by the request go to onFailure, where ErrorParser turns them
                // into the published state.
                runCatching {
                    withContext(Dispatchers.Main) { value = LiveDataState(isInProgress = true) }
                    repository.jwtApiServices.checkFlightPrice(flightPriceCheckBody)
                }.onSuccess { response ->
                    if (response.isSuccessful) {
                        response.body()?.also { responseBody ->
                            withContext(Dispatchers.Main) {
                                // The status match ignores case, so "SUCCESS" also counts, and any
                                // other status becomes an error.
                                value = if (responseBody.status.equals("success", ignoreCase = true))
                                    LiveDataState(
                                        onSuccess = LiveDataEvent(responseBody.result as FlightCheckPriceResult)
                                    )
                                else LiveDataState(
                                    onError = LiveDataEvent(response.body()?.code ?: response.body()?.message ?: response.code())
                                )
                            }
                        } ?: withContext(Dispatchers.Main) {
                            // This branch runs only when the body is null, so the payload ends up
                            // as response.code().
                            value = LiveDataState(
                                onError = LiveDataEvent(response.body()?.code ?: response.body()?.message ?: response.code())
                            )
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            value = LiveDataState(
                                onError = LiveDataEvent(response.body()?.code ?: response.body()?.message ?: response.code())
                            )
                        }
                    }

                }.onFailure { throwable ->
                    withContext(Dispatchers.Main) {
                        value = ErrorParser.whenFailed(throwable)
                    }
                }
                (job as CompletableJob).complete()
            }
        }
    }
}
