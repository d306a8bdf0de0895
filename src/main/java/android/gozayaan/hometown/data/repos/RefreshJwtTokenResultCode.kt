/*
 * Publishes an error state carrying the code field from a refresh response's body.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.JwtTokenRefreshResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

class RefreshJwtTokenResultCode(
    private val liveData: RefreshJwtTokenLiveData,
    private val response: Response<JwtTokenRefreshResponse>
) {
    operator fun invoke() {
        // If the body or its code is null, the error event carries 200 instead, which observers
        // cannot tell apart from a real 200.
        liveData.value = LiveDataState(
            onError = LiveDataEvent(response.body()?.code ?: 200)
        )
    }
}
