/*
 * Replaces the value with the state ErrorParser.whenFailed builds from the error; assigning value
 * requires the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

/**
 * Sets LiveDataState to @onFailure state
 */
fun MutableLiveData<LiveDataState>.setReportError(error: Throwable) =
    with(ErrorParser.whenFailed(error)) {
        value = this
    }
