/*
 * Sets an error event holding the response's HTTP status, so a 404 response gives onError carrying
 * 404; the body is never read.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceReportTransactionResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import retrofit2.Response

/**
 * Sets the HTTP status code of the response
 */
fun MutableLiveData<LiveDataState>.setReportedHttpCode(
    response: Response<RemittanceReportTransactionResponse>,
) =
    with(LiveDataState(onError = LiveDataEvent(response.code()))) {
        value = this
    }
