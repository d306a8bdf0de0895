/*
 * Puts the owning SearchFlightLiveData into an error state built from a Retrofit flight response.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class SearchFlightErrorCodeAction(
    private val owner: SearchFlightLiveData, private val response: Response<FlightResponse>
) {
    operator fun invoke() {
        // This picks the body code, then the body message, then the HTTP status; it must be
        // invoked on the main thread.
        owner.value = LiveDataState(
            onError = LiveDataEvent(
                response.body()?.code ?: response.body()?.message ?: response.code()
            )
        )
    }
}
