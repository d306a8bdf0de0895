/*
 * Posts an error state for a flight-search response, on the main thread, since it sets value
 * directly.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun postSearchFlightCodeErrorDetails(
    liveData: SearchAsyncFlightLiveData,
    httpResponse: Response<FlightResponse>
) {
    val errorDetails = httpResponse.body()
    // A body with neither code nor message falls back to the HTTP status, for example 404.
    val errorDetailsCode = errorDetails?.code ?: errorDetails?.message ?: httpResponse.code()
    liveData.value = LiveDataState(onError = LiveDataEvent(errorDetailsCode))
}
