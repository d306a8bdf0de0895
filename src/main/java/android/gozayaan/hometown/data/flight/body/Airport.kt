/*
 * Holds an airport's optional country, city, name and IATA code; Gson reads the code from key
 * iata_code.
 */
package android.gozayaan.hometown.data.flight.body

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Airport(
    val country: String? = null,
    val city: String? = null,
    val name: String? = null,
    @SerializedName("iata_code")
    val iatacode: String? = null
) : Serializable
