/*
 * Publishes a finished filter-flight state whose event is only the HTTP status, with the body
 * ignored.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal class FilterFlightShowStatusCode(
    private val liveData: FilterFlightLiveData,
    private val response: Response<FlightResponse>
) {

    suspend fun run() {
        // The status is turned into a string, so a 503 reply becomes the text "503", unlike
        // FilterFlightShowCode, which wraps the raw integer.
        val liveEvent = LiveDataEvent<Any>(response.code().toString())
        val liveDataState = LiveDataState(false, null, liveEvent)
        liveData.setValue(liveDataState)
    }
}
