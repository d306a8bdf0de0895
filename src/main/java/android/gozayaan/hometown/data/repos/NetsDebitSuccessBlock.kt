/*
 * Posts a success state carrying the response body's data to NetsDebitLiveData, invoked as a
 * function.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.NetsDebitResponse
import android.gozayaan.hometown.data.NetsDebitResponseData
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import retrofit2.Response

class NetsDebitSuccessBlock(
    private val liveData: NetsDebitLiveData,
    private val response: Response<NetsDebitResponse>
) {
    operator fun invoke() {
        val res = LiveDataState(
            onSuccess = LiveDataEvent(response.body()?.data as NetsDebitResponseData)
        )
        liveData.value = res
    }
}
