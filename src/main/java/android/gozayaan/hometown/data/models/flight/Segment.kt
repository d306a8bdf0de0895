/*
 * Holds one flight segment as parsed by Gson. Each constructor parameter is bound to the
 * snake_case JSON key in its @SerializedName, and every field is nullable with a null default, so
 * keys missing from the JSON stay null. The only behaviour is picking the adult entry out of the
 * baggage allowances.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Segment(
    @SerializedName("arrival_time")
    val arrivalTime: String? = null,
    @SerializedName("availability_source")
    val availabilitySource: Any? = null,
    @SerializedName("baggage_allowance")
    val baggageAllowance: List<BaggageAllowance>? = null,
    @SerializedName("booking_code")
    val bookingCode: String? = null,
    @SerializedName("booking_count")
    val bookingCount: Any? = null,
    @SerializedName("cabin_class")
    val cabinClass: String? = null,
    @SerializedName("carrier")
    val carrier: Carrier? = null,
    @SerializedName("departure_time")
    val departureTime: String? = null,
    @SerializedName("destination")
    val destination: String? = null,
    @SerializedName("e_ticket_ability")
    val eTicketAbility: String? = null,
    @SerializedName("equipment")
    val equipment: String? = null,
    @SerializedName("equipment_display_name")
    val equipmentDisplayName: String? = null,
    @SerializedName("flight_details")
    val flightDetails: Any? = null,
    @SerializedName("flight_number")
    val flightNumber: String? = null,
    @SerializedName("flight_time")
    val flightTime: Int? = null,
    @SerializedName("group")
    val group: String? = null,
    @SerializedName("key")
    val key: String? = null,
    @SerializedName("link_availability")
    val linkAvailability: Any? = null,
    @SerializedName("operating_carrier")
    val operatingCarrier: OperatingCarrier? = null,
    @SerializedName("origin")
    val origin: String? = null,
    @SerializedName("original_arrival_time")
    val originalArrivalTime: String? = null,
    @SerializedName("original_arrival_time_tz_data")
    val originalArrivalTimeTzData: String? = null,
    @SerializedName("original_departure_time")
    val originalDepartureTime: String? = null,
    @SerializedName("original_departure_time_tz_data")
    val originalDepartureTimeTzData: String? = null,
    @SerializedName("polled_availability_option")
    val polledAvailabilityOption: Any? = null
) : Serializable {
    // Returns the first allowance whose type is "adt" in any letter case. For example, types [CHD,
    // ADT, adt] give the second entry. A null or empty list, or no match, gives null.
    fun getAdultBaggageData(): BaggageAllowance? {
        baggageAllowance?.forEach {
            // The return leaves the whole function, not just the lambda, because forEach is
            // inline. Null elements or null types never match.
            if (it?.type.equals("adt", ignoreCase = true)) return it
        }
        return null
    }
}
