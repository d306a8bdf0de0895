/*
 * Turns a gateway-list response into one state on the given LiveData. A "success" status gives a
 * success event carrying the data list, and any other status gives an error parsed from the
 * response code.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.FlightGatewayListResponse
import android.gozayaan.hometown.data.models.payment.FlightPaymentGatewayItem
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState
import java.util.ArrayList

suspend fun setGatewayListResult(
    liveData: GetGatewayListLiveData,
    responseBody: FlightGatewayListResponse
) {
    liveData.setValue(when {
        responseBody.status == "success" -> LiveDataState(onSuccess = LiveDataEvent(responseBody.data as ArrayList<FlightPaymentGatewayItem>))
        else -> LiveDataState(onError = LiveDataEvent(ErrorParser.parseError(responseBody.code ?: 500)))
    })
}
