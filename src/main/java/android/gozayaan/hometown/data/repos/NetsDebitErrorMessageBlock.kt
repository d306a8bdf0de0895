/*
 * Posts an error state to NetsDebitLiveData for a NetsDebit response, choosing the message from
 * the body's code.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.NetsDebitResponse
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

class NetsDebitErrorMessageBlock(
    private val liveData: NetsDebitLiveData,
    private val response: Response<NetsDebitResponse>
) {
    operator fun invoke() {
        val res = LiveDataState(
            onError = LiveDataEvent(
                when (response.body()?.code) {
                    // For body codes 417, 401 and 403 the code's digits are the message, so 401
                    // gives "401". Any other code, or a null body, uses the body's message, or
                    // else ErrorParser's text for the HTTP status.
                    417, 401, 403 -> {
                        response.body()?.code.toString()
                    }
                    else -> {
                        response.body()?.message ?: ErrorParser.parseError(response.code())
                    }
                }
            ),
        )
        liveData.value = res
    }
}
