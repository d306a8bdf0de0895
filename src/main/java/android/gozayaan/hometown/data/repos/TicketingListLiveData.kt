/*
 * Fetches the user's ticketing list each time this live data gains an active observer, and
 * publishes loading, success or error states. Network work runs on the IO dispatcher under the
 * repository's job, and every state change switches to Main. The repository's job is completed
 * after the attempt.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.ticket.TicketingListResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketingListLiveData(private val repository: HomeRepository, private val queryParams: HashMap<String, String>) : LiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()

        // With no repository job, nothing is fetched and no state is emitted.
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                val response = runCatching {
                    // Setting the loading state inside runCatching means a failure here is
                    // reported through the exception branch too.
                    withContext(Dispatchers.Main) { value = LiveDataState(isInProgress = true) }
                    repository.jwtApiServices.getMyTicketingList(queryMap = queryParams)
                }
                response.getOrNull()?.let {
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()?.status.equals("success", ignoreCase = true)) {
                            withContext(Dispatchers.Main) { value = LiveDataState(onSuccess = LiveDataEvent(it.body()?.result as TicketingListResult)) }
                        } else {
                            // Error payload falls back from body code, to body message, to HTTP
                            // status code.
                            withContext(Dispatchers.Main) { value = LiveDataState(onError = LiveDataEvent(it.body()?.code ?: it.body()?.message ?: it.code())) }
                        }
                    } else {
                        withContext(Dispatchers.Main) { value = LiveDataState(onError = LiveDataEvent(it.code())) }
                    }
                }
                response.exceptionOrNull()?.let { error ->
                    withContext(Dispatchers.Main) { value = ErrorParser.whenFailed(error) }
                }
                // Reached on success and failure alike.
                job.complete()
            }
        }
    }
}
