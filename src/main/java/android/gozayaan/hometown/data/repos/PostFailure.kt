/*
 * Sets the bank list's value to whatever state ErrorParser builds from the thrown error.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

fun BankListLiveData.postFailure(error: Throwable) {
    value = ErrorParser.whenFailed(error)
}
