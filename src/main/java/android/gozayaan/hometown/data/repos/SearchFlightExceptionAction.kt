/*
 * Maps a thrown exception into the owner's error state using ErrorParser.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser

internal class SearchFlightExceptionAction(
    private val owner: SearchFlightLiveData, private val throwable: Throwable
) {
    operator fun invoke() {
        // Assigning value requires the main thread.
        owner.value = ErrorParser.whenFailed(throwable)
    }
}
