/*
 * Wraps the response body's data in a success event and sets it as this LiveData's value.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetContactListResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceGetContactListResult
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun ContactListLiveData.postContactList(
    it: Response<RemittanceGetContactListResponse>
) {
    LiveDataState(
        onSuccess = LiveDataEvent(it.body()?.data as RemittanceGetContactListResult)
    ).also {
        value = it
    }
}
