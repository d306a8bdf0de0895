/*
 * Wraps two network calls in LiveData objects that send their request each time the LiveData gains
 * an active observer. Each request runs on an IO coroutine under a new child of the shared job
 * field, so that field must be set before observing, and cancelling it cancels the requests still
 * running. Results are posted on the main dispatcher. Banner loading reports a LiveDataState that
 * goes from loading to data or to a parsed error. The update check reports the server's first
 * AppUpdater, or the one stored in PrefManager.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.gozayaan.hometown.data.models.response.AppUpdater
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

class HomeRepository(val apiServices: APIServices) {

    /**
     * Parent for every request's job; while it is null, onActive starts no request at all.
     */
    internal var job: Job? = null

    fun getHomeBannerSlider(): LiveData<LiveDataState> {
        return object : LiveData<LiveDataState>() {
            /**
             * Runs on every transition to having an active observer, so re-observing after all
             * observers were inactive sends a fresh request.
             */
            override fun onActive() {
                super.onActive()
                // Whether this request succeeds or fails, its own child job is completed once the
                // request ends.
                job?.let { parentJob ->
                    val theJob = Job(parentJob)
                    // A fresh scope per request lets each call be completed or cancelled on its
                    // own while still following the parent.
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            // LiveData's value setter must run on the main thread, so the loading
                            // flag is posted there before the blocking call on IO.
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(true)
                            }
                            apiServices.getHomeBannerSlider()
                        }
                            .onSuccess {
                                // A non-2xx HTTP response goes to the else branch and is parsed
                                // from the HTTP status code rather than the body.
                                if (it.isSuccessful) {
                                    it.body()?.let { responseBody ->
                                        withContext(Dispatchers.Main) {
                                            // Even with HTTP success, the body's own status must
                                            // equal "success"; otherwise the error comes from the
                                            // body's code field.
                                            value = if (responseBody.status == "success") {
                                                LiveDataState(
                                                    false,
                                                    LiveDataEvent(responseBody.data as List<HomeBannerItem>)
                                                )
                                            } else {
                                                // Missing error code is treated as a server error
                                                LiveDataState(
                                                    false,
                                                    null,
                                                    LiveDataEvent(ErrorParser.parseError(responseBody.code ?: 500))
                                                )
                                            }
                                        }
                                    }
                                } else {
                                    // Same state shape as the body-level error: not loading, no
                                    // data, one error event.
                                    withContext(Dispatchers.Main) {
                                        value = LiveDataState(
                                            false,
                                            null,
                                            LiveDataEvent(ErrorParser.parseError(it.code()))
                                        )
                                    }
                                }
                            }
                            .onFailure {
                                withContext(Dispatchers.Main) {
                                    // Thrown exceptions such as connection errors are turned by
                                    // ErrorParser.whenFailed into a complete LiveDataState.
                                    value = ErrorParser.whenFailed(it)
                                }
                            }

                        (theJob as CompletableJob).complete()
                    }
                }
            }
        }
    }

    fun getAppUpdater(): LiveData<AppUpdater?> {
        return object : LiveData<AppUpdater?>() {
            override fun onActive() {
                super.onActive()
                job?.let { parentJob ->
                    val theJob = Job(parentJob)
                    // Same child-job pattern as the banner request, but no loading state is posted
                    // before the call.
                    CoroutineScope(Dispatchers.IO + theJob).launch {
                        runCatching {
                            apiServices.checkVersion()
                        }
                            .onSuccess { appUpdaterResponse ->
                                if (appUpdaterResponse.isSuccessful && appUpdaterResponse.body() != null) {
                                    val values: List<AppUpdater?>? =
                                        appUpdaterResponse.body()?.appUpdaterList
                                    // Only the first list entry is used; for a list of three
                                    // updaters, values[0] is posted and the rest are ignored.
                                    if (values != null && !values.isEmpty()) {
                                        withContext(Dispatchers.Main) {
                                            value = values[0]
                                        }
                                    } else {
                                        withContext(Dispatchers.Main) {
                                            // An empty or missing list falls back to the stored
                                            // updater.
                                            value = PrefManager.getAppUpdaterFromPref()
                                        }
                                    }
                                } else {
                                    // A non-2xx response or a null body also falls back to the
                                    // stored updater, so observers always receive some value.
                                    withContext(Dispatchers.Main) {
                                        value =
                                            PrefManager.getAppUpdaterFromPref()
                                    }
                                }
                            }
                            .onFailure {
                                withContext(Dispatchers.Main) {
                                    // Exceptions from the call fall back the same way, so
                                    // observers never see an error state from this LiveData.
                                    value = PrefManager.getAppUpdaterFromPref()
                                }
                            }

                        (theJob as CompletableJob).complete()
                    }
                }
            }
        }
    }
}
