package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The departure airport of a trip; same fields as DestinationDetails.
 */
@Keep
data class OriginDetails(
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("iata_code")
    val iataCode: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable
