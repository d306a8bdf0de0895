/*
 * Sets the save-pax failure state from a thrown error, letting ErrorParser.whenFailed build the
 * whole LiveDataState.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

internal fun MutableLiveData<LiveDataState>.setSavePaxFailureState(error: Throwable) {
    value = ErrorParser.whenFailed(error)
}
