/*
 * Publishes the response body's data as a success event for the bank list; because the cast is
 * non-null, a missing body or data throws instead of posting.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceBankResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

fun BankListLiveData.postBankList(response: Response<RemittanceBankResponse>) {
    value = LiveDataState(onSuccess = LiveDataEvent(response.body()?.data as ArrayList<RemittanceBankItem>))
}
