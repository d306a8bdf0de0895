/*
 * Posts the response body's code as an error event on the branch list LiveData, using 200 when the
 * body or its code is null.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceBankBranchResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

internal fun BankBranchListLiveData.postCode(
    response: Response<RemittanceBankBranchResponse>
) {
    value = LiveDataState(
        onError = LiveDataEvent(
            response.body()?.code ?: 200
        )
    )
}
