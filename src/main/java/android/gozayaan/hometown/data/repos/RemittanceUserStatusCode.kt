/*
 * Publishes the code carried in the response body as an error event on the user LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceUserGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import java.net.HttpURLConnection

import retrofit2.Response

internal fun showRemittanceUserStatusCode(
    liveData: GetRemittanceUserLiveData,
    it: Response<RemittanceUserGetResponse>
) {
    // With no body, the code falls back to HTTP_OK, so a null body yields an error event carrying
    // 200.
    liveData.value = LiveDataState(
        onError = LiveDataEvent(
            it.body()?.code ?: HttpURLConnection.HTTP_OK
        )
    )
}
