/*
 * Sets a LogoutLiveData's value to an in-progress LiveDataState.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal fun LogoutLiveData.showLoading() {
    val state = LiveDataState(isInProgress = true)
    value = state
}
