/*
 * Posts a bank-branch response's branch list as a success event.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceBankBranchResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceBankBranchItem
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun BankBranchListLiveData.postItems(
    response: Response<RemittanceBankBranchResponse>
) {
    // The body's data is cast to ArrayList before wrapping, so it must already be that runtime
    // type.
    value = LiveDataState(
        onSuccess = LiveDataEvent(
            response.body()?.data as ArrayList<RemittanceBankBranchItem>
        )
    )
}
