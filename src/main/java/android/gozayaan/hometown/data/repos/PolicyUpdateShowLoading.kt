/*
 * Publishes an in-progress state so observers can show loading before the policy update result
 * arrives.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal suspend fun PolicyUpdateLiveData.showLoading() {
    value = LiveDataState(isInProgress = true)
}
