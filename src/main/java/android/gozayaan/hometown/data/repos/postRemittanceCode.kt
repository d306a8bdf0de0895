/*
 * Publishes the code carried in the response body as an error event on the list LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import java.net.HttpURLConnection
import retrofit2.Response

fun RemittanceListLiveData.postRemittanceCode(response: Response<RemittanceGetResponse>) {
    // With a null body the event carries HTTP_OK, so observers receive 200 as the error code
    // rather than nothing.
    LiveDataState(
        onError = LiveDataEvent(
            response.body()?.code ?: HttpURLConnection.HTTP_OK
        )
    ).apply { this@postRemittanceCode.value = this }
}
