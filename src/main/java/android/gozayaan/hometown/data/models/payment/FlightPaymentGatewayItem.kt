/*
 * One payment gateway option parsed from JSON, with nested Details. Every field is nullable, so a
 * missing key is left null. The logo field is Any?, so Gson fills in whatever JSON shape arrives.
 */
package android.gozayaan.hometown.data.models.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FlightPaymentGatewayItem(
        @SerializedName("currency") val currency: String?,
        @SerializedName("details") val details: Details?,
        @SerializedName("gateway") val gateway: String?,
        @SerializedName("gateway_type") val gatewayType: String?,
        @SerializedName("id") val id: String?,
        @SerializedName("index") val index: Int?,
        @SerializedName("logo") val logo: Any?
): Serializable
