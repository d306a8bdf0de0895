/*
 * Sets a state that marks the contact list request as in progress.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

fun ContactListLiveData.postLoading() {
    LiveDataState(
        isInProgress = true
    ).also {
        value = it
    }
}
