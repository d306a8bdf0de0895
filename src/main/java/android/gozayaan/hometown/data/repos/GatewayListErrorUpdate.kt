/*
 * Replaces the gateway list state with whatever ErrorParser.whenFailed builds from the thrown
 * error.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.utils.ErrorParser

class GatewayListErrorUpdate(private val liveData:GatewayListLiveData,private val error:Throwable) {
    fun run(){
        liveData.value = ErrorParser.whenFailed(error)
    }
}
