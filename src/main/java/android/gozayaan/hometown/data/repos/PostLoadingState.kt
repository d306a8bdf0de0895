/*
 * Marks the bank list as loading, with no result or error attached.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

fun BankListLiveData.postLoadingState() {
    value = LiveDataState(isInProgress = true)
}
