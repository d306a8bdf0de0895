/*
 * Publishes a finished baggage response as an error state, with no success event.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.BaggageResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import retrofit2.Response

internal fun MutableLiveData<LiveDataState>.postBaggageCode(response: Response<BaggageResponse>) {
    setValue(
        LiveDataState(
            isInProgress = false,
            onSuccess = null,
            onError = LiveDataEvent(response.body()?.code ?: response.body()?.message
            ?: response.code())
        )
    )
}
