/*
 * Runs one flight search each time this LiveData gains an active observer, and reports it as a
 * series of states: in progress, then success or an error. The request runs on IO inside the
 * repository's job. Every state is set inside withContext(Main) because a LiveData value must be
 * set on the main thread. The catch, HTTP-error and final paths each call job.complete().
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class SearchAsyncFlightLiveData internal constructor(
    private val repository: FlightRepository,
    private val searchParams: SearchParams
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // Without a repository job the method returns and posts nothing.
        val job = repository.job ?: return
        CoroutineScope(IO + job).launch {

            val response: Response<FlightResponse>

            try {
                withContext(Main) {
                    value = LiveDataState(isInProgress = true)
                }

                // Any exception thrown by the call is caught below and mapped to an error state by
                // ErrorParser.
                response = repository.jwtApiServices.searchAsyncFlight(searchParams)
            } catch (e: Throwable) {
                withContext(Main) {
                    // Handle thrown exceptions and broadcast to observers
                    value = ErrorParser.whenFailed(e)
                }
                job.complete()
                return@launch
            }

            // Retrofit leaves body() null for non-2xx responses, so the code falls through to the
            // HTTP status; for example, a 404 posts 404.
            if (!response.isSuccessful || response.body() == null) {
                withContext(Main) {
                    // Handle http un successful response
                    val code = response.body()?.code
                        ?: response.body()?.message
                        ?: response.code()
                    value = LiveDataState(onError = LiveDataEvent(code))
                }
                job.complete()
                return@launch
            }

            // Only the exact string success counts. Any other status, null included, posts the
            // body's code, else its message, else the HTTP status.
            if (response.body()?.status == "success") {
                withContext(Main) {
                    // Handle successful search and broadcast to observers
                    val result = response.body()?.result as FlightResult
                    value = LiveDataState(onSuccess = LiveDataEvent(result))
                }
            } else {
                withContext(Main) {
                    // Handle un successful response
                    val code = response.body()?.code
                        ?: response.body()?.message
                        ?: response.code()
                    value = LiveDataState(onError = LiveDataEvent(code))
                }
            }
            job.complete()
        }
    }

}
