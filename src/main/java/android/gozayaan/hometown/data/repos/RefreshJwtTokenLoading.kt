/*
 * Posts an in-progress state to the refresh-token LiveData, built with only isInProgress given.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

class RefreshJwtTokenLoading(
    private val liveData: RefreshJwtTokenLiveData
) {
    operator fun invoke() {
        liveData.value = LiveDataState(
            isInProgress = true
        )
    }
}
