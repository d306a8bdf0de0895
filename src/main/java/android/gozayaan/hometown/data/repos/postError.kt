/*
 * Sets the list LiveData's value to the state ErrorParser derives from a throwable.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

fun RemittanceListLiveData.postError(error: Throwable) {
    ErrorParser.whenFailed(error).apply { this@postError.value = this }
}
