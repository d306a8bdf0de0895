/*
 * Wraps a flight price-check reply: Gson reads the JSON "data" object into result as a
 * FlightCheckPriceResult, next to nullable code, message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.flight.FlightCheckPriceResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FlightCheckPriceResponse(
    @SerializedName("data")
    val result: FlightCheckPriceResult? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
