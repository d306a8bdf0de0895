/*
 * Publishes an error state for a failed baggage response.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.BaggageResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class ReturningBaggageErrorCode(
    val returningBaggageDetailsLiveData: ReturningBaggageLiveData,
    val response: Response<BaggageResponse>,
) {
    fun run() {
        // Uses the body's code, else its message, else the HTTP status, so a bodiless 404 reports
        // 404.
        val code = response.body()?.code ?: response.body()?.message ?: response.code()
        returningBaggageDetailsLiveData.value =
            LiveDataState(onError = LiveDataEvent(code))

    }
}
