/*
 * Publishes the body's own code as an error event for the bank list; with no body or no code, 200
 * is reported.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceBankResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun BankListLiveData.postBankCode(response: Response<RemittanceBankResponse>) {
    value = LiveDataState(onError = LiveDataEvent(response.body()?.code ?: 200))
}
