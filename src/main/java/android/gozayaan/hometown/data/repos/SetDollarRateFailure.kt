/*
 * Publishes whatever state ErrorParser builds from a thrown request error.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser

internal fun DollarRateLiveData.setDollarRateFailure(throwable: Throwable) {
    this.value = ErrorParser.whenFailed(throwable)
}
