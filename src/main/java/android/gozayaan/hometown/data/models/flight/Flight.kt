/*
 * A flight search result made of options, with helpers that either total values over every option
 * or read from the first option only. Time and stop totals treat a null list, option or value as
 * 0. Departure, arrival and baggage lookups return null when there is no option. ticketPosition is
 * transient, so Gson and Java serialization skip it.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

@Keep
data class Flight(
    @SerializedName("destination")
    val destination: String? = null,
    @SerializedName("key")
    val key: Any? = null,
    @SerializedName("options")
    val options: List<Option>? = null,
    @SerializedName("origin")
    val origin: String? = null,
    @SerializedName("plating_carrier")
    val platingCarrier: PlatingCarrier? = null,

    @Transient
    var ticketPosition: Int? = 0,
) : Serializable {

    fun getTotalFlightTimes(): Int {
        ArrayList<Any>()
        // Adds layover and flight time per option, so options of 30+120 and 0+90 give 240.
        return options?.sumOf { option ->
            (option?.getTotalLayoverTime() ?: 0) + (option?.getTotalFlightTime() ?: 0)
        } ?: 0
    }

    fun getTotalStops(): Int {
        return options?.sumOf { option ->
            option?.getTotalStop() ?: 0
        } ?: 0
    }

    /**
     * Stops are summed over all options, so one option with a stop makes this true.
     */
    fun hasStops(): Boolean {
        return options?.sumOf { option ->
            option?.getTotalStop() ?: 0
        }?.let {
            it > 0
        } ?: false
    }

    fun getFlightDepartureTime(timeZone: Int): String? {
        return options?.firstOrNull()?.getDepartureTime(timeZone)
    }

    // Arrival time at the last segment of the first option; falls back to index 1 when segments are missing
    fun getFlightLastArrivalTime(): String? {
        // The getArrivalTime called with a timeZone elsewhere receives a segment index here, so
        // three segments pass 2.
        return options?.firstOrNull()?.getArrivalTime(
            (options?.firstOrNull()?.getSegments()?.lastIndex ?: 1)
        )
    }

    fun getFlightArrivalTime(timeZone: Int): String? {
        return options?.firstOrNull()?.getArrivalTime(timeZone)
    }

    // Adult baggage allowance with the smallest check-in weight among the first option's segments
    fun getLowestAdultBaggageData(): BaggageAllowance? {
        // Starting from null makes the first segment's allowance the first lowest.
        return options?.firstOrNull()?.getSegments()?.fold<Segment?, BaggageAllowance?>(null) { lowest, seg ->
            val adultBaggage = seg?.getAdultBaggageData()
            // Only a strictly smaller weight replaces the current lowest, so ties keep the earlier
            // segment. A null allowance counts as weight 0 and can make the result null.
            when {
                lowest == null -> adultBaggage
                (adultBaggage?.calculateCheckInBaggageWeight() ?: 0) < lowest.calculateCheckInBaggageWeight() -> adultBaggage
                else -> lowest
            }
        }
    }
}
