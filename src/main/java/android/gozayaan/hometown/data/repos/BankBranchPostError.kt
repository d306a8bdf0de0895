/*
 * Turns a failed bank-branch request's Throwable into a state through ErrorParser and posts it.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

internal fun BankBranchListLiveData.postError(error: Throwable) {
    value = ErrorParser.whenFailed(error)
}
