/*
 * Publishes a state built from just true, marking the filter-flight LiveData as loading.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

internal class FilterFlightShowLoading(private val liveData: FilterFlightLiveData) {

    suspend fun run() {
        val liveDataState = LiveDataState(true)
        liveData.setValue(liveDataState)
    }
}
