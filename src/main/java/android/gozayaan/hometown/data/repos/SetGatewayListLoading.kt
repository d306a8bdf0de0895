/*
 * Marks the gateway-list LiveData as loading by setting an in-progress state.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

suspend fun setGatewayListLoading(liveData: GetGatewayListLiveData) {
    liveData.setValue(LiveDataState(isInProgress = true))
}
