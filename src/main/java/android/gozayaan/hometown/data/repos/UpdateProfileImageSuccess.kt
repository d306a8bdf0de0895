/*
 * Publishes the body's result as a User inside a success state. The cast throws if the body or
 * result is null or is not a User.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.UserProfileResponse
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun UpdateProfileImageLiveData.handleSuccess(response: Response<UserProfileResponse>) {
	value = LiveDataState(
		onSuccess = LiveDataEvent(response.body()?.result as User)
	)
}
