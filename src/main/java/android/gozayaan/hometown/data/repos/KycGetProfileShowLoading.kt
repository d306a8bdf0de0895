/*
 * Publishes an in-progress state so observers can show loading.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

suspend fun KycGetProfileLiveData.showLoading() {
    val state = LiveDataState(isInProgress = true)
    this.value = state
}
