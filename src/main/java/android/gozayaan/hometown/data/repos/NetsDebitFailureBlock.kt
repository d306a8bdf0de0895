/*
 * Posts an error state to NetsDebitLiveData whose message is just the HTTP status code as text, so
 * 500 becomes "500"; the body is ignored.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.NetsDebitResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

class NetsDebitFailureBlock(
    private val liveData: NetsDebitLiveData,
    private val response: Response<NetsDebitResponse>
) {
    operator fun invoke() {
        LiveDataState(
            onError = LiveDataEvent(response.code().toString())
        ).also {
            liveData.value = it
        }
    }
}
