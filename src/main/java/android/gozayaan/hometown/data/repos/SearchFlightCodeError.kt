/*
 * Turns a flight-search HTTP response into an error state on the search LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun postSearchFlightCodeError(
    liveData: SearchAsyncFlightLiveData,
    httpResponse: Response<FlightResponse>
) {
    val errorDetails = httpResponse.body()
    // Body code comes first, then body message, then HTTP status; a null body with status 500
    // yields 500.
    val errorDetailsCode = errorDetails?.code ?: errorDetails?.message ?: httpResponse.code()
    liveData.value = LiveDataState(onError = LiveDataEvent(errorDetailsCode))
}
