/*
 * Publishes an error state to a VerifyTokenLiveData. The state prefers the response body's code,
 * then its message, then the HTTP status code.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.UserProfileResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class VerifyTokenCodeAction(
    private val owner: VerifyTokenLiveData,
    private val response: Response<UserProfileResponse>
) {
    operator fun invoke() {
        // A response with a null body falls through to the numeric status, for example 401.
        owner.value = LiveDataState(
            onError = LiveDataEvent(
                response.body()?.code ?: response.body()?.message ?: response.code())
        )
    }
}
