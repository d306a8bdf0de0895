/*
 * When it gets an active observer, this LiveData requests returning-baggage info with the given
 * query map on an IO coroutine under the repository's job. It passes itself and the result to the
 * ReturningBaggage state classes on the main thread: first loading, then one of success, error
 * code or failure. The job is completed once the request ends.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReturningBaggageLiveData(
    private val repository: FlightRepository,
    private val baggageQueryMap: HashMap<String, String>
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // With no repository job, nothing is requested or posted. The job is also the coroutine's
        // parent, so cancelling it stops the request.
        repository.job?.let { theJob ->
            CoroutineScope(Dispatchers.IO + theJob).launch {
                // Both the main-thread loading post and the network call are inside runCatching,
                // so an exception from either one goes to ReturningBaggageFailure.
                runCatching {
                    // Switched to Main because LiveData.setValue must run on the main thread. The
                    // IO coroutine waits for the loading state before it calls the API.
                    withContext(Dispatchers.Main) {
                        ReturningBaggageLOading(this@ReturningBaggageLiveData).run()
                    }
                    repository.apiServices
                        .getReturningBaggageInfo(query = baggageQueryMap)
                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        val baggageResponse = response.body()
                        // A 2xx response with a body still counts as an error unless its status
                        // field is exactly "success".
                        if (baggageResponse?.status == "success") {
                            withContext(Dispatchers.Main) {
                                ReturningBaggageSuccess(this@ReturningBaggageLiveData, response).run()
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                ReturningBaggageErrorCode(this@ReturningBaggageLiveData, response).run()
                            }
                        }
                    } else {
                        // A non-2xx response or an empty body goes to the same error-code handler.
                        withContext(Dispatchers.Main) {
                            ReturningBaggageErrorCode(this@ReturningBaggageLiveData, response).run()
                        }
                    }
                }.onFailure { e ->
                    withContext(Dispatchers.Main) {
                        ReturningBaggageFailure(this@ReturningBaggageLiveData, e).displayError()
                    }
                }
                // The request is done, so the repository's job is completed
                theJob.complete()
            }
        }
    }

}
