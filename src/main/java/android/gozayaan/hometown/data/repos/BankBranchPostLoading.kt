/*
 * Marks the branch list LiveData as in progress while a request runs.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal fun BankBranchListLiveData.postLoading() {
    value = LiveDataState(isInProgress = true)
}
