/*
 * Uses ErrorParser.whenFailed to turn the throwable into a state, which becomes this LiveData's
 * value.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

fun ContactListLiveData.postFailure(it: Throwable) {
    ErrorParser.whenFailed(it).also {
        value = it
    }
}
