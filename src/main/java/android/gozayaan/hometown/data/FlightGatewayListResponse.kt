/*
 * Wraps the payment gateways offered for a flight: the JSON "data" array fills data, which
 * defaults to an empty list rather than null.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.payment.FlightPaymentGatewayItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FlightGatewayListResponse(
    @SerializedName("data")
    val data: ArrayList<FlightPaymentGatewayItem> = arrayListOf(),
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
