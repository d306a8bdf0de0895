/*
 * Turns a thrown baggage-request failure into ErrorParser's error state, set synchronously through
 * setValue.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

internal fun MutableLiveData<LiveDataState>.postBaggageError(error: Throwable) =
    setValue(ErrorParser.whenFailed(error))
