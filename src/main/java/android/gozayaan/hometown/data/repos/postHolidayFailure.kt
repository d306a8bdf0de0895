/*
 * Sets the failure state that ErrorParser builds from a thrown exception; assigning value requires
 * the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.MutableLiveData

internal fun postHolidayFailure(
    liveData: MutableLiveData<LiveDataState>,
    e: Throwable
) {
    liveData.value = ErrorParser.whenFailed(e)
}
