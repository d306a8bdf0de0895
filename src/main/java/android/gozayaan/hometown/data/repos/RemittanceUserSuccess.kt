/*
 * Publishes the user data from a response body as a success event on the user LiveData.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceUserGetResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

internal fun showRemittanceUserSuccess(
    liveData: GetRemittanceUserLiveData,
    it: Response<RemittanceUserGetResponse>
) {
    // The cast throws if the body or its data is null or of another type, so call this only for a
    // body that holds RemittanceUserData.
    liveData.value = LiveDataState(
        onSuccess = LiveDataEvent(
            it.body()?.data as RemittanceUserData
        )
    )
}
