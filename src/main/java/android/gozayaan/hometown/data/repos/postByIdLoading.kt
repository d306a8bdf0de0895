/*
 * Posts a state with only isInProgress set, marking the search as running.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal fun SearchAsyncFlightByIdLiveData.postLoading() {
    val response = LiveDataState(isInProgress = true)
    value = response
}
