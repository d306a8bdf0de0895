/*
 * Posts an error state built from the body's code, else its message, else the HTTP status. A
 * bodyless 404 therefore posts 404.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun SearchAsyncFlightByIdLiveData.postHttpError(response: Response<FlightResponse>) {
    // Handle http un successful response
    val code = response.body()?.code
        ?: response.body()?.message
        ?: response.code()
    val error = LiveDataEvent(code)
    val authResponse = LiveDataState(onError = error)
    value = authResponse
}
