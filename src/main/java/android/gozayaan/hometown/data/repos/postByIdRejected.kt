/*
 * Builds the same error state as postHttpError, from the body's code, else its message, else the
 * HTTP status. A 200 response with neither field posts 200.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun SearchAsyncFlightByIdLiveData.postRejected(response: Response<FlightResponse>) {
    // Handle un successful response
    val code = response.body()?.code
        ?: response.body()?.message
        ?: response.code()
    val error = LiveDataEvent(code)
    val authResponse = LiveDataState(onError = error)
    value = authResponse
}
