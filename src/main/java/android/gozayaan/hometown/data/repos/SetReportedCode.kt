package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceReportTransactionResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import retrofit2.Response

/**
 * Sets the code from the response body, or 200 when it is missing
 */
fun MutableLiveData<LiveDataState>.setReportedCode(
    response: Response<RemittanceReportTransactionResponse>,
) =
    with(LiveDataState(onError = LiveDataEvent(response.body()?.code ?: 200))) {
        // The HTTP status is ignored here. A body code of 409 sets 409, and a null body sets 200.
        value = this
    }
