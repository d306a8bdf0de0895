/*
 * Reports a registration HTTP error by setting an error event that holds the status code as text;
 * for example, a 404 response yields "404".
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.NetsRegistrationResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class NetsRegistrationHttpError(
    private val liveData: NetsRegistrationLiveData,
    private val response: Response<NetsRegistrationResponse>
) {
    operator fun invoke() {
        liveData.value = LiveDataState(
            onError = LiveDataEvent(response.code().toString())
        )
    }
}
