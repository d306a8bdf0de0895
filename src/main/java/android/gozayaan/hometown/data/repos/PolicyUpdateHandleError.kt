/*
 * Maps a thrown failure of the policy update to an error state through ErrorParser.whenFailed.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser

internal suspend fun PolicyUpdateLiveData.handleError(error: Throwable) {
    value = ErrorParser.whenFailed(error)
}
