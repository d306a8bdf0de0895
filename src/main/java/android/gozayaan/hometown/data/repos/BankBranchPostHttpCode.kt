/*
 * Posts the HTTP status code of a bank-branch response, such as 404, as an error event, ignoring
 * the body entirely.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceBankBranchResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun BankBranchListLiveData.postHttpCode(
    response: Response<RemittanceBankBranchResponse>
) {
    value = LiveDataState(onError = LiveDataEvent(response.code()))
}
