/*
 * Publishes on the refresh-token LiveData the error state that ErrorParser builds from a thrown
 * exception.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

class RefreshJwtTokenFailure(
    private val liveData: RefreshJwtTokenLiveData,
    private val throwable: Throwable
) {
    operator fun invoke() {
        liveData.value = ErrorParser.whenFailed(throwable)
    }
}
