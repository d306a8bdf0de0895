/*
 * LiveData that fires one flight-filter request whenever it becomes active and publishes loading,
 * success or error states. Each request runs on the IO dispatcher under a child of the
 * repository's job, and every value write switches to the main dispatcher. Success needs an HTTP
 * success, a non-null body and a "success" status; other outcomes carry the body code, body
 * message or HTTP code.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.flight.FlightFilterBody
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FilterFlightLiveData(
    private val repository: FlightRepository,
    private val flightFilterBody: FlightFilterBody
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()

        // With no repository job, nothing is requested; the child job means cancelling the
        // repository job also cancels this request.
        repository.job?.let { job ->
            val requestJob = Job(job)
            with(CoroutineScope(Dispatchers.IO + requestJob)) {
                launch {
                        runCatching {
                            // Loading is set before the call and on Main, since setValue must run
                            // on the main thread.
                            withContext(Dispatchers.Main) { value = LiveDataState(true, null, null) }
                            repository.jwtApiServices.filterFlight(flightFilterBody)
                        }.onSuccess { response ->
                          if (response.isSuccessful && response.body() != null ){
                              // The comparison ignores case, so "SUCCESS" counts too; a null
                              // status fails it and falls to the error branch.
                              if (response.body()?.status.equals("success", true)){
                                  withContext(Dispatchers.Main) {
                                      value = LiveDataState(false, LiveDataEvent(response.body()), null)
                                  }
                              }else{
                                  withContext(Dispatchers.Main) {
                                      value = LiveDataState(false, null, LiveDataEvent(response.body()?.code
                                          ?: response.body()?.message ?: response.code()))
                                  }
                              }
                          }else{
                              withContext(Dispatchers.Main) {
                                  value = LiveDataState(false, null, LiveDataEvent(response.body()?.code
                                      ?: response.body()?.message ?: response.code()))
                              }
                          }
                        }.onFailure {
                            // Exceptions thrown by the call, such as network failures, are mapped
                            // to an error state by ErrorParser.
                            withContext(Dispatchers.Main) { value = ErrorParser.whenFailed(it) }
                        }
                        // The request is finished either way, so this request's job is completed
                        requestJob.complete()
                }
            }

        }
    }

}
