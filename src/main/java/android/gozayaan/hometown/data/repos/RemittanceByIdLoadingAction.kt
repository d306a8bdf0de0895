/*
 * Sets the owner's value to an in-progress state, passing only isInProgress to LiveDataState.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

class RemittanceByIdLoadingAction(private val owner: RemittanceByIdLiveData) {

    operator fun invoke() {
        owner.value = LiveDataState(isInProgress = true)
    }
}
