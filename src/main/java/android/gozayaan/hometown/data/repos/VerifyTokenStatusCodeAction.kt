/*
 * Reports a verify-token response as an error that carries only the HTTP status code as text and
 * ignores the body.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.UserProfileResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class VerifyTokenStatusCodeAction(
    private val owner: VerifyTokenLiveData,
    private val response: Response<UserProfileResponse>
) {
    operator fun invoke() {
        // For example, a 403 response produces the error event "403".
        owner.value = LiveDataState(
            onError = LiveDataEvent(response.code().toString())
        )
    }
}
