/*
 * Requests a ticket download through the repository's JWT API whenever this LiveData becomes
 * active, and emits LiveDataState values for it. It first emits a loading state, then one of three
 * outcomes: the result string, an error code, or a state built by ErrorParser. The network work
 * runs on Dispatchers.IO inside the repository's job. Each value assignment switches to Main,
 * because LiveData.value may only be set on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.ticket.DownloadTicketBody
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadTicketLiveData(
    private val repository: HomeRepository,
    private val ticketBody: DownloadTicketBody
) :
    LiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // With no repository job, no request is made and no state is emitted.
        repository.job?.let { theJob ->
            CoroutineScope(Dispatchers.IO + theJob).launch {
                val result = runCatching {
                    // An exception from here or from the call is caught by runCatching and handled
                    // below.
                    withContext(Dispatchers.Main) { value = LiveDataState(true) }
                    return@runCatching repository.jwtApiServices
                        .downloadTicket(body = ticketBody)
                }

                result.getOrNull()?.let { response ->
                    when {
                        // Status is compared to "success" ignoring case, so a null status falls
                        // through to the next branch.
                        response.isSuccessful && response.body() != null && response.body()?.status.equals(
                            "success", true
                        ) -> {
                            withContext(Dispatchers.Main) {
                                // The result is cast to String before it is wrapped in the event.
                                val data = LiveDataEvent<Any>(response.body()?.result as String)
                                value = LiveDataState(false, data)
                            }
                        }

                        response.isSuccessful && response.body() != null -> {
                            withContext(Dispatchers.Main) {
                                // Falls back from the body code to the body message to the HTTP
                                // status, so a 200 response with neither code nor message reports
                                // 200.
                                val code = response.body()?.code
                                    ?: response.body()?.message
                                    ?: response.code()
                                val data = LiveDataEvent(code)
                                value = LiveDataState(onError = data)
                            }
                        }

                        else -> {
                            // Unsuccessful responses, or responses with a null body, report only
                            // the HTTP status.
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(
                                    onError = LiveDataEvent(response.code())
                                )
                            }
                        }
                    }
                }
                result.exceptionOrNull()?.let {
                    withContext(Dispatchers.Main) {
                        value = ErrorParser.whenFailed(it)
                    }
                }
                // Completes the shared repository job after a response or a failure.
                theJob.complete()
            }
        }
    }
}
