/*
 * Sets a LogoutLiveData to a success state carrying the logout response's result.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.LogoutResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

internal fun LogoutLiveData.postLogoutResult(response: Response<LogoutResponse>) {
    // A null body or result becomes an empty string, and the HTTP status is not checked.
    val event = LiveDataEvent(response.body()?.result ?: "")
    val state = LiveDataState(onSuccess = event)
    value = state
}
