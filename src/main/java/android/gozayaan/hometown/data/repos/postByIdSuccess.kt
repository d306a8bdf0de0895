/*
 * Posts a success state carrying the body's result as a FlightResult. The cast throws if the body
 * or result is null or of another type, so call this only after the body has been checked.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun SearchAsyncFlightByIdLiveData.postSuccess(
    response: Response<FlightResponse>
) {
    // Handle successful search and broadcast to observers
    val result = response.body()?.result as FlightResult
    val data = LiveDataEvent<Any>(result)
    val chargeResponse = LiveDataState(onSuccess = data)
    value = chargeResponse
}
