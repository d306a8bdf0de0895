/*
 * Publishes an error state whose event holds the response's HTTP status code, for example 404. The
 * caller must be on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceKycGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

suspend fun  KycGetProfileLiveData.showCode(response: Response<RemittanceKycGetResponse>) {
    val state = LiveDataState(
        onError = LiveDataEvent(response.code())
    )
    this.value = state
}
