/*
 * Publishes the state that ErrorParser builds from a failure.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser

internal fun SaveContactLiveData.postError(
    error: Throwable
) {
    this.value = ErrorParser.whenFailed(error)
}
