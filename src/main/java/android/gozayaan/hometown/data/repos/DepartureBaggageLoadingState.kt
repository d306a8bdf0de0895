/*
 * Marks the holder as loading and clears both events, via setValue.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

internal fun MutableLiveData<LiveDataState>.postLoadingState() =
    setValue(LiveDataState(true, null, null))
