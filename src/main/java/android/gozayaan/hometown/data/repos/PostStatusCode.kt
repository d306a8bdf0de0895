/*
 * Sets an error state on a SaveContactLiveData from the HTTP status code itself, unlike
 * postContactCode, which reads a code from the body.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceAddContactResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun SaveContactLiveData.postStatusCode(
    response: Response<RemittanceAddContactResponse>
) {
    this.value = LiveDataState(
        onError = LiveDataEvent(response.code())
    )
}
