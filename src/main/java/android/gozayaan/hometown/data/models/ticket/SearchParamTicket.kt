/*
 * Flight search parameters sent through Gson. Defaults are filled in at construction: a currency
 * taken from the stored region, the platform ANDROID and an empty trip list.
 */
package android.gozayaan.hometown.data.models.ticket

import android.gozayaan.hometown.data.PrefManager
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * currencyCode is chosen once, when the object is built from PrefManager.region; MY gives MYR and
 * any unknown region gives an empty string. region has no SerializedName and defaults to SG apart
 * from that lookup.
 */
@Keep
data class SearchParamTicket(
    @SerializedName("adult")
    var adult: Int? = null,
    @SerializedName("cabin_class")
    var cabinClass: String? = null,
    @SerializedName("child")
    var child: Int? = null,
    @SerializedName("child_age")
    var childAge: List<Any>? = null,
    @SerializedName("currency")
    var currencyCode: String? = when (PrefManager.region) {
        "SG" -> "SGD"
        "MY" -> "MYR"
        "BD" -> "BDT"
        else -> ""
    },
    var region: String = "SG",
    @SerializedName("flight_type")
    var flightType: String? = null,
    @SerializedName("infant")
    var infant: Int? = null,
    @SerializedName("platform")
    var platformType: String? = "ANDROID",
    @SerializedName("trips")
    var trips: ArrayList<TripTicket>? = arrayListOf()
) : Serializable {
    // Reads only the first trip and gives an empty string when trips is null or empty.
    val destinationAirportCode: String
        get() = trips?.firstOrNull()?.destination ?: ""

    val originAirportCode: String
        get() = trips?.firstOrNull()?.origin ?: ""
}
