/*
 * Sets a non-loading state whose data event wraps the gateway items from the response body. Like
 * the other updates, run must be called on the main thread.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.RemittanceGatewayResponse
import android.gozayaan.hometown.data.models.remittance.RemittanceGatewayListItem
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import retrofit2.Response

class GatewayListSuccessUpdate(private val liveData:GatewayListLiveData,private val response:Response<RemittanceGatewayResponse>) {
    fun run(){
        // The cast throws if the body or its data is null, or if the data is not an ArrayList.
        val data = response.body()?.data as ArrayList<RemittanceGatewayListItem>
        liveData.value = LiveDataState(false, LiveDataEvent(data))
    }
}
