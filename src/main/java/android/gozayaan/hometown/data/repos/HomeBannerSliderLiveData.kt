/*
 * Loads the home banner slider through the repository's API service each time this LiveData gains
 * an active observer. It first publishes a loading state, then publishes either the response body
 * or an error as a LiveDataState. The request runs on the IO dispatcher as a child of the
 * repository's job. Every value assignment switches to the main thread, because LiveData's value
 * setter must be called there.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeBannerSliderLiveData(private val repository: HomeRepository) : LiveData<LiveDataState>() {

    override fun onActive() {
        super.onActive()
        // When the repository has no job, no request is made and the current value stays
        // unchanged.
        repository.job?.let { job ->
            CoroutineScope(Dispatchers.IO + job).launch {
                runCatching {
                    withContext(Dispatchers.Main) {
                        this@HomeBannerSliderLiveData.value = LiveDataState(true)
                    }
                    repository.apiServices.getHomeBannerSlider()
                }.onSuccess { homeSliderResponse ->
                    if (homeSliderResponse.isSuccessful && homeSliderResponse.body() != null) {
                        homeSliderResponse.body()?.let { sliderResponse ->
                            withContext(Dispatchers.Main) {
                                this@HomeBannerSliderLiveData.value =
                                    LiveDataState(false, LiveDataEvent(sliderResponse))
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            // Only the HTTP status code is handed to the parser; the error body is
                            // never read.
                            val errorMessage = ErrorParser.parseError(homeSliderResponse.code())
                            this@HomeBannerSliderLiveData.value =
                                LiveDataState(false, null, LiveDataEvent(errorMessage))
                        }
                    }
                }.onFailure { throwable ->
                    withContext(Dispatchers.Main) {
                        this@HomeBannerSliderLiveData.value = ErrorParser.whenFailed(throwable)
                    }
                }
                // This runs after either outcome, so the job is completed only once this request
                // has settled.
                job.complete()
            }
        }
    }
}
