/*
 * Publishes a finished baggage response as a success state holding its data list.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.BaggageResponse
import android.gozayaan.hometown.data.flight.response.BaggageDate
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import retrofit2.Response

internal fun MutableLiveData<LiveDataState>.postBaggageData(response: Response<BaggageResponse>) {
    setValue(
        LiveDataState(
            false,
            onSuccess = LiveDataEvent(response.body()?.data as List<BaggageDate?>),
            onError = null
        )
    )
}
