/*
 * Reports a rejected registration as an error event built from the response body.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.NetsRegistrationResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class NetsRegistrationRejected(
    private val liveData: NetsRegistrationLiveData,
    private val response: Response<NetsRegistrationResponse>
) {
    operator fun invoke() {
        // Uses the body's code, falls back to its message, and uses the HTTP status number only
        // when both are null.
        liveData.value = LiveDataState(
            onError = LiveDataEvent(
                response.body()?.code ?: response.body()?.message ?: response.code()
            )
        )
    }
}
