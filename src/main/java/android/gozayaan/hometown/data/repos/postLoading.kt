/*
 * Replaces the list LiveData's value with a state whose isInProgress is true.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

fun RemittanceListLiveData.postLoading() {
    LiveDataState(
        isInProgress = true
    ).apply { this@postLoading.value = this }
}
