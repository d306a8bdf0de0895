/*
 * Marks the owning SearchFlightLiveData as in progress.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal class SearchFlightLoadingAction(private val owner: SearchFlightLiveData) {
    operator fun invoke() {
        // Must be invoked on the main thread, because it sets value directly.
        owner.value = LiveDataState(isInProgress = true)
    }
}
