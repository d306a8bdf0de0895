/*
 * Holds one trip's origin and destination as plain strings plus detail objects and a preferred
 * time, read and written by Gson and passable as Java Serializable; every field defaults to null
 * when absent.
 */
package android.gozayaan.hometown.data.models.ticket

import android.gozayaan.hometown.data.models.flight.DestinationDetails
import android.gozayaan.hometown.data.models.flight.OriginDetails
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class TripTicket(
    @SerializedName("destination")
    var destination: String? = null,
    @SerializedName("destination_details")
    var destinationDetails: DestinationDetails? = null,
    @SerializedName("origin")
    var origin: String? = null,
    @SerializedName("origin_details")
    var originDetails: OriginDetails? = null,
    @SerializedName("preferred_time")
    var preferredTime: String? = null
) : Serializable
