/*
 * Publishes the state ErrorParser.whenFailed builds from a throwable onto the user LiveData; call
 * it on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

internal fun showRemittanceUserFailure(
    liveData: GetRemittanceUserLiveData,
    it: Throwable
) {
    liveData.value = ErrorParser.whenFailed(it)
}
