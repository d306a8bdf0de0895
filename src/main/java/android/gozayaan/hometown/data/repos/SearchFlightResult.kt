/*
 * Posts a successful flight-search result to the LiveData as a one-shot event.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun postSearchFlightResult(
    liveData: SearchAsyncFlightLiveData,
    httpResponse: Response<FlightResponse>
) {
    // The body and its result must be a non-null FlightResult; otherwise the cast throws before
    // anything is posted.
    val data = httpResponse.body()?.result as FlightResult
    liveData.value = LiveDataState(onSuccess = LiveDataEvent(data))
}
