/*
 * Posts an error event carrying the HTTP status code of the response rather than any code in its
 * body; the value is set directly, so call it on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGetContactListResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun ContactListLiveData.postStatusCode(
    it: Response<RemittanceGetContactListResponse>
) {
    LiveDataState(
        onError = LiveDataEvent(
            it.code()
        )
    ).also {
        value = it
    }
}
