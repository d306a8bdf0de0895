/*
 * Publishes an error state built from the code field inside the stored response body, not from the
 * HTTP status of the response.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetByIdResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class RemittanceByIdStatusCodeAction(
    private val owner: RemittanceByIdLiveData,
    private val response: Response<RemittanceGetByIdResponse>
) {

    operator fun invoke() {
        // If the body or its code is null, the event carries 200.
        owner.value = LiveDataState(
            onError = LiveDataEvent(response.body()?.code ?: 200)
        )
    }
}
