/*
 * Publishes a success state that wraps the response body's data, cast to RemittanceItem, into the
 * owner when invoked.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetByIdResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class RemittanceByIdSuccessAction(
    private val owner: RemittanceByIdLiveData, private val response: Response<RemittanceGetByIdResponse>
) {

    operator fun invoke() {
        // The cast needs a body whose data is a non-null RemittanceItem; otherwise it throws.
        owner.value = LiveDataState(
            onSuccess = LiveDataEvent(response.body()?.data as RemittanceItem)
        )
    }
}
