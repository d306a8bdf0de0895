/*
 * Holds one flight search result as read by Gson from snake_case keys, and derives display values
 * from its nested flights, options, segments and stop locations. Every helper walks the nullable
 * lists with safe calls, so a missing list adds nothing instead of throwing. Stops, layover
 * minutes, stop names and segments are summed across all flights and options. getJourneyDuration
 * builds on getTotalFlightTimes.
 */
package android.gozayaan.hometown.data.models.flight

import android.gozayaan.hometown.utils.getAirportFullNameByCode
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.math.ceil

@Keep
data class FlightResultsItem(
    @SerializedName("cancel_penalty")
    val cancelPenalty: Any? = null,
    @SerializedName("change_penalty")
    val changePenalty: Any? = null,
    @SerializedName("commission_percentage")
    val commissionPercentage: String? = null,
    @SerializedName("converted_currency_code")
    val convertedCurrencyCode: String? = null,
    @SerializedName("discount")
    val discount: Discount? = null,
    @SerializedName("flights")
    val flights: List<Flight>? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("passengers")
    val passengers: List<Passenger>? = null,
    @SerializedName("refundable")
    val refundable: Boolean? = null,
    @SerializedName("source_currency_code")
    val sourceCurrencyCode: String? = null,
    @SerializedName("total_base_price")
    val totalBasePrice: Double? = null,
    @SerializedName("total_flight_time")
    val totalFlightTime: Int? = null,
    @SerializedName("total_price")
    val totalPrice: Double? = null,
    @SerializedName("total_taxes")
    val totalTaxes: Double? = null,
    @SerializedName("tax_breakdown")
    val taxBreakdown: Any? = null,
    @SerializedName("trip_type")
    val tripType: String? = null,
    @SerializedName("currency_conversion_rate")
    val conversionRate: Double? = null,
) : Serializable {
    /**
     * Treats a missing rate as 1.0 and returns null only when totalPrice is null, e.g. 100.0 at
     * rate 2.5 gives 250.0.
     */
    fun getTotalPriceInBdt(): Double? {
        return totalPrice?.times(conversionRate ?: 1.0)
    }

    val ceilTotalPrice: Double
        get() {
            // Rounds up, so 1234.01 becomes 1235.0; a missing total gives 0.0.
            return ceil(totalPrice ?: 0.0)
        }

    fun getTotalStops(): Int {
        var totalStops = 0
        flights?.forEach { flight ->
            flight.options?.forEach { flightOption ->
                totalStops += flightOption?.totalStop ?: 0
            }
        }
        return totalStops
    }

    fun getTotalStopsTime(): Int {
        var totalTime = 0
        flights?.forEach { flight ->
            flight.options?.forEach { flightOption ->
                flightOption?.stoppageLocations?.forEach { stoppageLocations ->
                    totalTime += stoppageLocations?.layoverTime ?: 0
                }
            }
        }
        return totalTime
    }

    fun getNameOfStops(): String {
        var nameOfStops = ""
        // Each name is followed by ", ", so a non-empty result keeps a trailing separator.
        flights?.forEach { flight ->
            flight.options?.forEach { flightOption ->
                flightOption?.stoppageLocations?.forEach { stoppageLocations ->
                    nameOfStops += getAirportFullNameByCode(stoppageLocations?.airportCode) + ", "
                }
            }
        }
        return nameOfStops
    }

    fun getTotalFlightTimes(): ArrayList<Int> {
        val totalFlightTimes: ArrayList<Int> = ArrayList()

        flights?.forEach { flight ->
            var totalFlightTime = 0
            // Adds layover plus flight time for each option and records the running sum only at
            // the last index, giving one entry per flight; a flight with null or empty options
            // adds no entry.
            flight.options?.forEachIndexed { index, option ->
                totalFlightTime += (option?.totalLayoverTime ?: 0) + (option?.totalFlightTime ?: 0)
                if (index == (flight.options?.size ?: 1) - 1) {
                    totalFlightTimes.add(totalFlightTime)
                }
            }
        }
        return totalFlightTimes
    }

    fun getJourneyDuration(): String {
        val totalTime = getTotalFlightTimes().sum()
        // From 60 minutes up it splits into hours and minutes, e.g. 135 gives "2h 15m" and 60
        // gives "1h 0m"; otherwise it gives minutes only, e.g. "45m".
        return if (totalTime > 59)
            "${totalTime / 60}h ${totalTime % 60}m"
        else "${totalTime}m"
    }

    fun getTotalSegment(): Int {
        var count = 0
        flights?.forEach { flight ->
            flight.options?.forEach { flightOption ->
                count += (flightOption?.segments?.size ?: 0)
            }
        }
        return count
    }

    /**
     * Follows only the first element at each level; any null or empty list along the chain yields
     * null.
     */
    fun getFirstFlightFirstFirstOptionFirstSegmentFirstBaggage(): BaggageAllowance? {
        return flights?.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.getAdultBaggageData()
    }

    fun getLowestAdultBaggageData(): BaggageAllowance? {
        var lowestBaggageData: BaggageAllowance? = null

        flights?.forEach { flight ->
            val currentBaggageData = flight.getLowestAdultBaggageData()
            // While the result is still null, the next flight's data is taken as it is, even if
            // that data is null. After that, only a strictly lower check-in weight replaces it, so
            // ties keep the earlier flight. Null weights count as 0.
            if (lowestBaggageData == null ||
                (currentBaggageData?.calculateCheckInBaggageWeight() ?: 0) < (lowestBaggageData?.calculateCheckInBaggageWeight() ?: 0)
            ) {
                lowestBaggageData = currentBaggageData
            }
        }
        return lowestBaggageData
    }

    val isOneWay: Boolean
        get() {
            // Ignores case, so "one way" also matches; a null tripType gives false.
            return tripType.equals("One Way", true)
        }
}
