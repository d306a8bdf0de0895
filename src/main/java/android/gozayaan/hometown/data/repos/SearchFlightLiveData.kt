/*
 * Runs a flight search whenever the LiveData gains an active observer, launching the coroutine
 * with the repository's job as its parent. The request runs on the IO dispatcher. Each outcome is
 * handed to an action object invoked on the main thread with this LiveData as owner, and the
 * loading action comes before the request.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchFlightLiveData(private val repository: FlightRepository, private val searchParams: SearchParams) :
    MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        // If the repository has no job, becoming active starts no search; otherwise every
        // activation launches a new request under that job.
        repository.job?.let { _job ->
            CoroutineScope(Dispatchers.IO + _job).launch {
                // An exception from the loading step or the request both end in
                // SearchFlightExceptionAction.
                runCatching {
                    // The loading action finishes on the main thread before the request is sent.
                    withContext(Dispatchers.Main) { SearchFlightLoadingAction(owner = this@SearchFlightLiveData)() }
                    repository.jwtApiServices.searchFlight(searchParams)
                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        // A successful response with a body still goes to the error-code action
                        // unless its status is exactly "success"; an unsuccessful response or a
                        // null body goes to the response-failure action instead.
                        if (response.body()?.status == "success") {
                            withContext(Dispatchers.Main) { SearchFlightSuccessAction(owner = this@SearchFlightLiveData, response)() }
                        } else withContext(Dispatchers.Main) { SearchFlightErrorCodeAction(owner = this@SearchFlightLiveData, response = response)() }
                    } else withContext(Dispatchers.Main) { SearchFlightResponseFailureAction(owner = this@SearchFlightLiveData, response)() }
                }.onFailure { ex -> withContext(Dispatchers.Main) { SearchFlightExceptionAction(owner = this@SearchFlightLiveData, ex)() } }
                // Finish the repository job once the search has been handled
                _job.complete()
            }
        }
    }
}
