/*
 * Puts the owner into a loading state by assigning a state with only isInProgress set.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

class VerifyTokenLoadingAction(
    private val owner: VerifyTokenLiveData
) {
    operator fun invoke() {
        owner.value = LiveDataState(isInProgress = true)
    }
}
