/*
 * Publishes a successful search as a one-shot success event on the owning SearchFlightLiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class SearchFlightSuccessAction(
    private val owner: SearchFlightLiveData, private val response: Response<FlightResponse>
) {
    operator fun invoke() {
        // If the result is null or not a FlightResult, the cast throws; this call must run on the
        // main thread.
        owner.value = LiveDataState(
            onSuccess = LiveDataEvent(response.body()?.result as FlightResult)
        )
    }
}
