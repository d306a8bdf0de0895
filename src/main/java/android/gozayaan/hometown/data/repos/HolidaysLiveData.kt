/*
 * Fetches the holiday list whenever an observer becomes active and publishes loading, success or
 * error states as LiveDataState. The request runs on the IO dispatcher, and each value assignment
 * switches to Main because LiveData.value may only be set on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HolidaysLiveData(private val repository: FlightRepository) :
    LiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // With no repository job, no request is made and no state is emitted.
        repository.job?.let { theJob ->
            CoroutineScope(Dispatchers.IO + theJob).launch {
                runCatching {
                    withContext(Dispatchers.Main) {
                        value = LiveDataState(true)
                    }
                    repository.apiServices.getHolidays()
                }.onSuccess { response ->
                    if (response.isSuccessful && response.body() != null) {
                        response.body()?.let {
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(onSuccess = LiveDataEvent(it))
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            value = LiveDataState(onError = LiveDataEvent(response.code()))
                        }
                    }
                }.onFailure {
                    withContext(Dispatchers.Main) {
                        value = ErrorParser.whenFailed(it)
                    }
                }
                // The job is finished once the request has been handled
                theJob.complete()
            }
        }
    }
}
