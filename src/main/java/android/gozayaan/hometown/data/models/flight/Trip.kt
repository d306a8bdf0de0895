package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One leg of a flight search: from and to airports and the preferred date.
 */
@Keep
data class Trip(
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
