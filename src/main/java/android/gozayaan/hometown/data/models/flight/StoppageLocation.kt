/*
 * Gson-mapped stop on a route: an airport code and a layover time, both null when the JSON omits
 * them.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class StoppageLocation(
    @SerializedName("airport_code")
    val airportCode: String? = null,
    @SerializedName("layover_time")
    val layoverTime: Int? = null
) : Serializable
