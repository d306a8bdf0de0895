/*
 * Publishes an HTTP failure on the user LiveData as an error event holding the response status
 * code as text.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceUserGetResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

internal fun showRemittanceUserHttpError(
    liveData: GetRemittanceUserLiveData,
    it: Response<RemittanceUserGetResponse>
) {
    // The code is turned into a string, so a 404 reply yields an error event holding "404".
    liveData.value = LiveDataState(
        onError = LiveDataEvent(
            it.code().toString()
        )
    )
}
