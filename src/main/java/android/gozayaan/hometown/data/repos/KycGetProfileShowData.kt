/*
 * Publishes a success state whose event holds the response body's data cast to String. The caller
 * must be on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceKycGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

suspend fun KycGetProfileLiveData.showData(response: Response<RemittanceKycGetResponse>) {
    val state = LiveDataState(
        onSuccess = LiveDataEvent(response.body()?.data as String)
    )
    this.value = state
}
