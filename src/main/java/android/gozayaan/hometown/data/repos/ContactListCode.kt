/*
 * Posts an error event holding the body's code field, or 200 if the body or code is null; it sets
 * value directly, so call it on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetContactListResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun ContactListLiveData.postContactCode(it: Response<RemittanceGetContactListResponse>) {
    LiveDataState(
        onError = LiveDataEvent(
            it.body()?.code ?: 200
        )
    ).also {
        value = it
    }
}
