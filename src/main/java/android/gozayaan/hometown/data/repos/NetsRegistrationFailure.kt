/*
 * Sets the registration LiveData to the error state that ErrorParser builds from the given
 * throwable.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState

class NetsRegistrationFailure(private val liveData: NetsRegistrationLiveData, private val error: Throwable) {
    operator fun invoke() {
        liveData.value = ErrorParser.whenFailed(error)
    }
}
