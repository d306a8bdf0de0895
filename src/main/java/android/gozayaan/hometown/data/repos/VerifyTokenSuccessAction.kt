/*
 * Publishes a verify-token success by casting the response body's result to User and wrapping it
 * in a success event.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.UserProfileResponse
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class VerifyTokenSuccessAction(
    private val owner: VerifyTokenLiveData,
    private val response: Response<UserProfileResponse>
) {
    operator fun invoke() {
        // The non-null cast throws if the body is null, or if its result is null or not a User.
        // Nothing here catches that exception.
        owner.value = LiveDataState(onSuccess = LiveDataEvent(response.body()?.result as User))
    }
}
