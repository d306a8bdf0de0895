/*
 * Fetches profile info through the repository's API each time this LiveData becomes active, and
 * publishes progress, success or error as LiveDataState values. The request runs on the IO
 * dispatcher under the repository's job, while every value update switches to the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileInfoLiveData(private val repository: HomeRepository) : MutableLiveData<LiveDataState>() {
    override fun onActive() {
        super.onActive()
        // When the repository has no job, nothing is fetched or published.
        repository.job?.also { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                kotlin.runCatching {
                    // LiveData's value must be set on the main thread, so each update switches
                    // there.
                    withContext(Dispatchers.Main) { value = LiveDataState(isInProgress = true) }
                    repository.jwtApiServices.getProfileInfo()
                }.onSuccess { response ->
                    when {
                        (response.isSuccessful && response.body() != null) -> {
                            when (response.body()?.status) {
                                "success" -> withContext(Dispatchers.Main) {
                                    val user = response.body()?.result as User
                                    value = LiveDataState(onSuccess = LiveDataEvent(user))
                                }
                                else -> withContext(Dispatchers.Main) {
                                    // The error prefers the body's code, then its message, then
                                    // the HTTP status. For example, a null code with a present
                                    // message yields the message.
                                    value = LiveDataState(onError = LiveDataEvent(response.body()?.code ?: response.body()?.message ?: response.code()))
                                }
                            }
                        }
                        else -> withContext(Dispatchers.Main) { value = LiveDataState(onError = LiveDataEvent(response.code())) }
                    }
                }.onFailure { t ->
                    withContext(Dispatchers.Main) { value = ErrorParser.whenFailed(t) }
                }
                // Runs after both the success and the failure paths and completes the shared
                // repository job.
                job.complete()
            }
        }
    }
}
