/*
 * Publishes the HTTP status code as an error event for the bank list, whatever the body holds.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceBankResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun BankListLiveData.postResponseCode(response: Response<RemittanceBankResponse>) {
    value = LiveDataState(onError = LiveDataEvent(response.code()))
}
