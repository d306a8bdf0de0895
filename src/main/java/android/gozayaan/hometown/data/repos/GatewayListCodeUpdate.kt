/*
 * Sets a non-loading state whose error event carries the body's own code, not the HTTP status. If
 * the body or its code is null, it falls back to 200.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGatewayResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class GatewayListCodeUpdate(private val liveData:GatewayListLiveData,private val response:Response<RemittanceGatewayResponse>) {
    fun run(){
        val error = response.body()?.code ?: 200
        liveData.value = LiveDataState(false, null, LiveDataEvent(error))
    }
}
