/*
 * Sets a state that only marks the gateway list as loading.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.LiveDataState

class GatewayListLoadingUpdate(private val liveData:GatewayListLiveData) {
    fun run(){
        liveData.value = LiveDataState(true)
    }
}
