/*
 * Airport record read by Gson from iata_code and name keys; both fields default to null.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class LayoverAirport(
    @SerializedName("iata_code")
    val iataCode: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable
