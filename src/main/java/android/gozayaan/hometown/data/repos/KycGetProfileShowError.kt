/*
 * Converts a thrown exception into a state through ErrorParser and publishes it.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

suspend fun KycGetProfileLiveData.showError(e: Throwable) {
    this.value = ErrorParser.whenFailed(e)
}
