/*
 * Wraps a flight reply by mapping the JSON "data" object to result; @Keep stops shrinking from
 * removing or renaming what Gson reflects on.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.flight.FlightResult
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class FlightResponse(
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null,
    @SerializedName("data")
    val result: FlightResult? = null
) : Serializable
