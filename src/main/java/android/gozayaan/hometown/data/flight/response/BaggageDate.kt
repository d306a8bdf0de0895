/*
 * Baggage allowance for one origin and destination pair, mapped by Gson from snake_case JSON keys;
 * it nests a BaggageCarrier and two Airport values.
 */
package android.gozayaan.hometown.data.flight.response

import android.gozayaan.hometown.data.flight.body.Airport

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BaggageDate(
    @SerializedName("carrier")
    val carrier: BaggageCarrier?,
    @SerializedName("carry_on_quantity")
    val carryOnQuantity: Int?,
    @SerializedName("carry_on_weight")
    val carryOnWeight: String?,
    @SerializedName("check_in_quantity")
    val checkInQuantity: Int?,
    @SerializedName("check_in_weight")
    val checkInWeight: String?,
    @SerializedName("code")
    val code: String?,
    @SerializedName("destination")
    val destination: Airport?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("origin")
    val origin: Airport?,
    @SerializedName("unit")
    val unit: String?
) : Serializable
