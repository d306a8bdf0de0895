/*
 * Sets the owning SearchFlightLiveData to an error state derived from an unsuccessful flight
 * response.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class SearchFlightResponseFailureAction(
    private val owner: SearchFlightLiveData, private val response: Response<FlightResponse>
) {
    operator fun invoke() {
        // The payload falls back from the body code, to the body message, to the HTTP status code;
        // it must run on the main thread.
        owner.value = LiveDataState(
            onError = LiveDataEvent(
                response.body()?.code ?: response.body()?.message ?: response.code()
            )
        )
    }
}
