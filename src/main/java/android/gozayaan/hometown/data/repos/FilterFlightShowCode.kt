/*
 * Publishes a finished state to the filter-flight LiveData, with an event holding the response
 * body's code, else its message, else the HTTP status.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class FilterFlightShowCode(
    private val liveData: FilterFlightLiveData,
    private val response: Response<FlightResponse>
) {

    suspend fun run() {
        // Prefer the body's code, then its message, then the HTTP status code
        val liveEvent = LiveDataEvent((response.body()?.code) ?: ((response.body()?.message) ?: response.code()))
        // A null body makes both lookups give null, so a 404 reply puts the integer 404 in the
        // event.
        val liveDataState = LiveDataState(false, null, liveEvent)
        liveData.setValue(liveDataState)
    }
}
