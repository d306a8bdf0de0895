/*
 * Marks registration as loading by setting a state constructed with true as its first argument.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

class NetsRegistrationLoading(private val liveData: NetsRegistrationLiveData) {
    operator fun invoke() {
        liveData.value = LiveDataState(true)
    }
}
