/*
 * Marks the given LiveData as loading; must be called on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

internal fun setHolidaysLoading(liveData: MutableLiveData<LiveDataState>) {
    liveData.value = LiveDataState(isInProgress = true)
}
