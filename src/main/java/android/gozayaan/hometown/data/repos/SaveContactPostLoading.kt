/*
 * Publishes a state with only the in-progress flag set.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal fun SaveContactLiveData.postLoading() {
    this.value = LiveDataState(
        isInProgress = true
    )
}
