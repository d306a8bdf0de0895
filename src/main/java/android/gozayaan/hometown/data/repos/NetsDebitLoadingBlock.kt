/*
 * Called as a function, this sets NetsDebitLiveData to an in-progress state with no event.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

class NetsDebitLoadingBlock(
    private val liveData: NetsDebitLiveData,
) {
    operator fun invoke() {
        val res = LiveDataState(
            isInProgress = true
        )
        liveData.value = res
    }

}
