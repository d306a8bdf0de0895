/*
 * Holds the result of a flight price check as Gson reads it from JSON by the serialized names, and
 * can be passed whole as a Serializable.
 */
package android.gozayaan.hometown.data.models.flight

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, and options starts as an empty list rather than null.
 */
data class FlightCheckPriceResult(
    @SerializedName("id")
    var checkPriceId: Int? = null,
    @SerializedName("result")
    var result: String? = null,
    @SerializedName("options")
    var options: List<String>? = java.util.ArrayList<String>(),
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("is_revalidated")
    val isRevalidated: Boolean? = null,
    @SerializedName("pricing_source_type")
    val pricingSourceType: String? = null,
    @SerializedName("has_price_changed")
    val hasPriceChanged: Boolean? = null
): Serializable
