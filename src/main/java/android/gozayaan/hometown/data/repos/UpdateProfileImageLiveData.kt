/*
 * Uploads a new profile picture when this LiveData gains an active observer and publishes each
 * stage as a LiveDataState. onActive launches one coroutine on Dispatchers.IO tied to the
 * repository's job. It sets an in-progress state, calls the profile picture endpoint, then maps
 * the outcome to an error state or passes a successful reply to handleSuccess. Every setValue is
 * wrapped in withContext(Dispatchers.Main) because LiveData.setValue must run on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.models.profile.UploadProfileImageBody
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

class UpdateProfileImageLiveData(
    private val repository: HomeRepository,
    private val imageBody: UploadProfileImageBody,
) : MutableLiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // If the repository has no job, nothing is launched and the LiveData keeps its current
        // value.
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                // runCatching covers the in-progress update as well as the network call, so an
                // exception from either ends up as a failure state.
                val result = runCatching {
                    withContext(Dispatchers.Main) { setValue(LiveDataState(isInProgress = true)) }
                    repository.jwtApiServices.updateProfilePicture(imageBody)
                }

                result.onFailure {
                    withContext(Dispatchers.Main) { setValue(ErrorParser.whenFailed(it)) }
                }

                result.onSuccess {
                    // A 2xx reply whose body status is anything but "success" and a non-2xx or
                    // empty reply both report the HTTP status code as text, for example "200" in
                    // the first case.
                    if (it.isSuccessful && it.body() != null) {
                        if (it.body()?.status == "success") {
                            withContext(Dispatchers.Main) {
                                handleSuccess(it)
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                setValue(LiveDataState(onError = LiveDataEvent(it.code().toString())))
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            setValue(LiveDataState(onError = LiveDataEvent(it.code().toString())))
                        }
                    }
                }

                // The repository job is finished once the update has been handled
                (job as CompletableJob).complete()
            }
        }
    }

}
