/*
 * Publishes an error state for a profile image update response, carrying the body's code or a
 * fixed fallback when the body or its code is null.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.UserProfileResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun UpdateProfileImageLiveData.handleFailure(response: Response<UserProfileResponse>) {
	value = LiveDataState(
		onError = LiveDataEvent(
			response.body()?.code ?: 200
		)
	)
}
