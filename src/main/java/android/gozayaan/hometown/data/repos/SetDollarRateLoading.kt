/*
 * Replaces the state with a fresh one marked as in progress.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal fun DollarRateLiveData.setDollarRateLoading() {
    this.value = LiveDataState(
        isInProgress = true
    )
}
