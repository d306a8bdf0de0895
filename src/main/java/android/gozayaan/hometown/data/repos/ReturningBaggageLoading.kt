/*
 * Puts the returning-baggage LiveData into a loading state, and setting value requires the main
 * thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

class ReturningBaggageLOading(
    val returningBaggageDetailsLiveData: ReturningBaggageLiveData,
) {
    fun run() {
        returningBaggageDetailsLiveData.value =
            LiveDataState(true)
    }
}
