/*
 * Sets the save-pax loading state, a LiveDataState whose first argument is true.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

internal fun MutableLiveData<LiveDataState>.setSavePaxLoadingState() {
    value = LiveDataState(true)
}
