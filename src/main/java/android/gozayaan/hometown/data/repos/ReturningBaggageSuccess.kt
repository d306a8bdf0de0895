/*
 * Publishes a success state carrying the response body's baggage date list on the
 * returning-baggage LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.BaggageResponse
import android.gozayaan.hometown.data.flight.response.BaggageDate
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class ReturningBaggageSuccess(
    val returningBaggageDetailsLiveData: ReturningBaggageLiveData,
    val response: Response<BaggageResponse>,
) {
    fun run() {
        // If the body or its data is null, the cast to a non-null list throws and no state is
        // posted.
        returningBaggageDetailsLiveData.value =
            LiveDataState(onSuccess = LiveDataEvent(response.body()?.data as List<BaggageDate?>))
    }
}
