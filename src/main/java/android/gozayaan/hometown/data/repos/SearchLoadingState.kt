/*
 * Marks the flight search as in progress; main thread only.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal fun setSearchLoading(liveData: SearchAsyncFlightLiveData) {
    liveData.value = LiveDataState(isInProgress = true)
}
