/*
 * Fetches the onboarding tutorial from the API and exposes its progress and result as a LiveData
 * of LiveDataState. The request starts when the returned LiveData gains an active observer. It
 * runs on the IO dispatcher under the repository's job and sets loading, data or error states on
 * the main thread. cancelJob stops the request covered by the current job.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OnBoardingRepository(val apiServices: APIServices) {
    /**
     * Shared by cancelJob and every call of getOnboardingTutorial; each call replaces it, so
     * cancelJob reaches only the most recent request.
     */
    internal var job: CompletableJob? = null
    fun cancelJob() {
        job?.cancel()
    }

    fun getOnboardingTutorial(): LiveData<LiveDataState> {
        job = Job()
        return object : LiveData<LiveDataState>() {
            override fun onActive() {
                super.onActive()
                // Reads the field when the LiveData becomes active, not when it was created, so a
                // later getOnboardingTutorial call changes which job is used.
                job?.let { theJob ->
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            withContext(Dispatchers.Main) {
                                // The loading state is set on the main thread before the request,
                                // because LiveData's value setter must run there.
                                value = LiveDataState(true)
                            }
                            apiServices.getOnboardingTutorial()
                        }.onSuccess { response ->
                            if (response.isSuccessful && response.body() != null) {
                                response.body()?.let { data ->
                                    withContext(Dispatchers.Main) {
                                        // A "success" status yields a data event; any other status
                                        // yields an error from data.code, and a null code is
                                        // treated as 500.
                                        val liveDataState = if (data.status == "success") {
                                            LiveDataState(
                                                false,
                                                LiveDataEvent(data.data as List<OnboardingTutorialItem>),
                                                null
                                            )
                                        } else {
                                            LiveDataState(
                                                false,
                                                null,
                                                LiveDataEvent(ErrorParser.parseError(data.code ?: 500))
                                            )
                                        }
                                        value = liveDataState
                                    }
                                }
                            } else {
                                // Covers a non-2xx response or an empty body; a 404, for example,
                                // becomes ErrorParser.parseError(404).
                                withContext(Dispatchers.Main) {
                                    value = LiveDataState(
                                        false,
                                        null,
                                        LiveDataEvent(ErrorParser.parseError(response.code()))
                                    )
                                }
                            }
                        }.onFailure { throwable ->
                            withContext(Dispatchers.Main) {
                                // Thrown exceptions, such as network failures, become a complete
                                // state through whenFailed.
                                value = ErrorParser.whenFailed(throwable)
                            }
                        }
                        // Runs after every outcome, so a later cancelJob has no running work to
                        // stop.
                        theJob.complete()
                    }
                }
            }
        }
    }
}
