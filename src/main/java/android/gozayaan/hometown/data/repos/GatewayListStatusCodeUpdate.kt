/*
 * Sets a non-loading state whose error event holds the HTTP status code of the response, such as
 * 404, instead of any code from the body.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGatewayResponse
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class GatewayListStatusCodeUpdate(private val liveData:GatewayListLiveData,private val response:Response<RemittanceGatewayResponse>) {
    fun run(){
        liveData.value = LiveDataState(false, null, LiveDataEvent(response.code()))
    }
}
