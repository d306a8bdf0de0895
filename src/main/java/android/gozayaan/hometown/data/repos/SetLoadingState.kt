package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

/**
 * Sets LiveDataState loading state to @true
 */
fun MutableLiveData<LiveDataState>.setLoadingState() =
    with(LiveDataState(isInProgress = true)) {
        // Assigning value directly requires the main thread, unlike postValue.
        value = this
    }
