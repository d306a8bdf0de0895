package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.JwtTokenRefreshResponse
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

/**
 * Publishes a success state whose event holds the JwtToken taken from the refresh response body's
 * data.
 */
class RefreshJwtTokenSuccess(
    private val liveData: RefreshJwtTokenLiveData,
    private val response: Response<JwtTokenRefreshResponse>
) {
    operator fun invoke() {
        // A null body or null data makes the cast to non-null JwtToken throw, as does data of
        // another type.
        liveData.value = LiveDataState(
            onSuccess = LiveDataEvent(response.body()?.data as JwtToken)
        )
    }
}
