/*
 * Sets the save-pax error state for an HTTP reply that was not successful.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.PaxSaveResultResponse
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import retrofit2.Response

internal fun MutableLiveData<LiveDataState>.setSavePaxHttpErrorState(
    response: Response<PaxSaveResultResponse>
) {
    // Only the status code reaches ErrorParser; the response body is not read.
    value = LiveDataState(onError = LiveDataEvent(ErrorParser.parseError(response.code())))
}
