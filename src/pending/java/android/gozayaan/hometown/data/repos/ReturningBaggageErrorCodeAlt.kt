/*
 * Publishes an error state on a ReturningBaggageDetailsLiveData for a failed baggage response.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.BaggageResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class ReturningBaggageErrorCodeAlt(
    val returningBaggageDetailsLiveData: ReturningBaggageDetailsLiveData,
    val response: Response<BaggageResponse>,
) {
    fun run() {
        // Reports the body's code, else its message, else the HTTP status, so a null code with a
        // message reports the message.
        val code = response.body()?.code ?: response.body()?.message ?: response.code()
        returningBaggageDetailsLiveData.value =
            LiveDataState(onError = LiveDataEvent(code))

    }
}
