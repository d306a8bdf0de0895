/*
 * Publishes the response's HTTP status code as an error event on the list LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun RemittanceListLiveData.postHttpCode(response: Response<RemittanceGetResponse>) {
    // Uses the transport code, such as 404, not any code in the body; setting value requires the
    // main thread.
    LiveDataState(
        onError = LiveDataEvent(
            response.code()
        )
    ).apply { this@postHttpCode.value = this }
}
