/*
 * Holds day offsets applied to a flight's arrival and departure dates.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class FlightDetails(
    @SerializedName("arrival_date_adjustment")
    val arrivalDateAdjustment: Int? = null,
    @SerializedName("departure_date_adjustment")
    val departureDateAdjustment: Int? = null
): Serializable
