/*
 * Publishes a successful filter-flight outcome by wrapping the body's result, cast to
 * FlightResult, in an event.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class FilterFlightShowResult(
    private val liveData: FilterFlightLiveData,
    private val response: Response<FlightResponse>
) {

    suspend fun run() {
        val liveEvent = LiveDataEvent<Any>(response.body()?.result as FlightResult)
        // Loading is false and the event goes in the second slot with the third left null, the
        // reverse of the code and status-code classes.
        val liveDataState = LiveDataState(false, liveEvent, null)
        liveData.setValue(liveDataState)
    }
}
