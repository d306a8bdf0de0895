/*
 * Fetches the notification list through the repository's JWT API service, using the supplied query
 * parameters, each time this LiveData becomes active. It publishes a loading state first. It then
 * maps the response to a LiveDataState on the main thread: a result event when both the HTTP call
 * and the body's status succeed, and an error event otherwise. Thrown exceptions are turned into a
 * state by ErrorParser.whenFailed.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.profile.NotificationResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.HashMap

class NotificationListLiveData(private val repository: HomeRepository, private val notifyListQueryParams: HashMap<String, String>) :
    LiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                runCatching {
                    withContext(Dispatchers.Main) {
                        this@NotificationListLiveData.value = LiveDataState(true)
                    }
                    // The same map instance is sent on every activation, so entries changed in it
                    // before a later activation are part of that request.
                    repository.jwtApiServices.getMyNotificationList(options = notifyListQueryParams)
                }.onSuccess { response ->
                    withContext(Dispatchers.Main) {
                        val state = when {
                            response.isSuccessful && response.body() != null -> {
                                val notifications = response.body()

                                when (notifications?.status) {
                                    "success" -> {
                                        // A "success" status with no result still emits an empty
                                        // NotificationResult instead of null.
                                        val result = notifications?.result ?: NotificationResult()
                                        LiveDataState(false, LiveDataEvent(result))
                                    }

                                    else -> {
                                        // The error event carries the body's code if present,
                                        // otherwise its message, otherwise the HTTP status. For
                                        // example, a 200 response whose status is not "success"
                                        // and that has neither field yields 200.
                                        LiveDataState(false, null, LiveDataEvent(notifications?.code ?: notifications?.message ?: response.code()))
                                    }
                                }
                            }

                            else -> {
                                // HTTP failures and empty bodies both report only the numeric
                                // status code.
                                LiveDataState(false, null, LiveDataEvent(response.code()))
                            }
                        }
                        this@NotificationListLiveData.value = state
                    }
                }.onFailure { throwable ->
                    withContext(Dispatchers.Main) {
                        this@NotificationListLiveData.value = ErrorParser.whenFailed(throwable)
                    }
                }
                job.complete()
            }
        }
    }
}
