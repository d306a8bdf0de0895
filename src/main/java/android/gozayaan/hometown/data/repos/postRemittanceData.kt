/*
 * Publishes the response body's data as a success event on the list LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetResponse
import android.gozayaan.hometown.data.models.remittance.GetRemittanceResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun RemittanceListLiveData.postRemittanceData(response: Response<RemittanceGetResponse>) {
    // The cast throws if the body or its data is null or not a GetRemittanceResult, so call this
    // only after the body status has been checked.
    LiveDataState(
        onSuccess = LiveDataEvent(
            response.body()?.data as GetRemittanceResult
        )
    ).apply { this@postRemittanceData.value = this }
}
