/*
 * Publishes the error state that ErrorParser builds from a thrown exception onto the
 * returning-baggage LiveData, which must happen on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser

class ReturningBaggageFailure(
    private val returningBaggageDetailsLiveData: ReturningBaggageLiveData,
    private val throwable: Throwable,
) {
    fun displayError() {
        returningBaggageDetailsLiveData.value = ErrorParser.whenFailed(throwable)
    }
}
