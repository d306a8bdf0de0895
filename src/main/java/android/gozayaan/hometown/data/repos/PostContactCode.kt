/*
 * Sets an error state on a SaveContactLiveData from the code carried inside the parsed response
 * body.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceAddContactResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun SaveContactLiveData.postContactCode(
    response: Response<RemittanceAddContactResponse>
) {
    // Falls back to 200 when the body or its code is null.
    this.value = LiveDataState(
        onError = LiveDataEvent(response.body()?.code ?: 200)
    )
}
