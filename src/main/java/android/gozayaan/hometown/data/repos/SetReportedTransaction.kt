/*
 * Wraps the body's data, cast to RemittanceItem, in a success event and sets it as the value,
 * replacing any loading or error state.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceReportTransactionResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData
import retrofit2.Response

/**
 * Sets LiveDataState to @onSuccess state with the reported transaction
 */
fun MutableLiveData<LiveDataState>.setReportedTransaction(
    response: Response<RemittanceReportTransactionResponse>,
) =
    with(LiveDataState(onSuccess = LiveDataEvent(response.body()?.data as RemittanceItem))) {
        // Assigning value, not postValue, delivers synchronously and must run on the main thread.
        value = this
    }
