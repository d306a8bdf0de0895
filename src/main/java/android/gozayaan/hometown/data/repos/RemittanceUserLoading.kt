/*
 * Sets the user LiveData to an in-progress state, with other fields left at their defaults.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal fun showRemittanceUserLoading(liveData: GetRemittanceUserLiveData) {
    liveData.value = LiveDataState(
        isInProgress = true
    )
}
