/*
 * Publishes an error state whose event holds the stored Retrofit response's HTTP status code, so a
 * 404 reply yields LiveDataEvent(404) for the owner.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetByIdResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class RemittanceByIdHttpCodeAction(
    private val owner: RemittanceByIdLiveData,
    private val response: Response<RemittanceGetByIdResponse>
) {

    operator fun invoke() {
        owner.value = LiveDataState(
            onError = LiveDataEvent(response.code())
        )
    }
}
