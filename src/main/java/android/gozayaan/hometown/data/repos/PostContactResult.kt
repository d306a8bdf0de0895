/*
 * Sets a success state on a SaveContactLiveData holding the response body's data as a contact item
 * result.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceAddContactResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun SaveContactLiveData.postContactResult(
    response: Response<RemittanceAddContactResponse>
) {
    // The caller must make sure the body holds data of this type, because the non-null cast throws
    // on null or on any other type.
    this.value = LiveDataState(
        onSuccess = LiveDataEvent(response.body()?.data as RemittanceContactItemResult)
    )
}
