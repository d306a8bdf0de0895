/*
 * Publishes an error state built from a KYC response that reported a non-success status.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceKycGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

suspend fun KycGetProfileLiveData.showMessage(response: Response<RemittanceKycGetResponse>) {
    val state = LiveDataState(
        onError = LiveDataEvent(
            if(response.body()?.message == "KYC verification for the user is already is in-process.")
                response.body()?.message.toString() else
                response.body()?.code ?: 200
        )
    )
    this.value = state
}
