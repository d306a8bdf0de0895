/*
 * Holds a flight search request that Gson serializes under the snake_case keys, with region and
 * currency defaulted from the stored region. Its trip list can be rebuilt from a ticket-side
 * search, and most query methods derive their answers from the number of trips and their origin
 * and destination codes. Round trip, one way and multi city are decided there, and the route, pax
 * and label helpers all reuse those checks.
 */
package android.gozayaan.hometown.data.models.flight

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.ticket.SearchParamTicket
import android.gozayaan.hometown.data.models.ticket.TripTicket
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class SearchParams(
    @SerializedName("adult")
    var adult: Int? = null,
    @SerializedName("cabin_class")
    var cabinClass: String? = null,
    @SerializedName("child")
    var child: Int? = null,
    @SerializedName("child_age")
    var childAge: List<Any>? = null,
    // Currency defaults to the one of the stored region
    @SerializedName("currency")
    var currencyCode: String? = when (PrefManager.getRegion()) {
        "SG" -> "SGD"
        "MY" -> "MYR"
        "BD" -> "BDT"
        else -> ""
    },
    @SerializedName("region")
    var region: String = PrefManager.getRegion(),
    @SerializedName("flight_type")
    var flightType: String? = null,
    @SerializedName("infant")
    var infant: Int? = null,
    @SerializedName("platform")
    var platformType: String? = "ANDROID",
    @SerializedName("trips")
    var trips: ArrayList<Trip>? = ArrayList()
) : Serializable {


    // Skips null ticket trips and copies only origin, destination, their details and preferred
    // time into new Trip objects, so a null list yields an empty list.
    private fun getTripFromTicket(tripList: List<TripTicket?>?): ArrayList<Trip> {
        val lst: ArrayList<Trip> = ArrayList()
        tripList?.forEach {
            it?.let { trip ->
                val origin = trip.origin
                val originDetails = trip.originDetails
                val destinationDetails = trip.destinationDetails
                val destination = trip.destination
                val preferredTime = trip.preferredTime
                lst.add(
                    Trip(
                        destination = destination,
                        destinationDetails = destinationDetails,
                        origin = origin,
                        originDetails = originDetails,
                        preferredTime = preferredTime
                    )
                )
            }

        }
        return lst
    }

    // A null ticket leaves this object unchanged; otherwise child, infant, childAge and
    // platformType keep their current values. Returns this so the call can be chained.
    fun copyFromSearchParamTicket(searchParamTicket: SearchParamTicket?): SearchParams {

        searchParamTicket?.let {
            this.adult = it.adult
            cabinClass = it.cabinClass
            flightType = it.flightType
            currencyCode = it.currencyCode
            region = it.region
            trips = getTripFromTicket(it.trips)
        }
        return this
    }

    fun getArrivalAirports(): String? {
        // The elvis binds before the comparison, so a null list counts as size 0; with more than
        // two trips the answer is null, otherwise the first trip's destination.
        return if (this.trips?.size ?: 0 > 2) {
            null
        } else this.trips?.first()?.destination ?: ""
    }

    fun getArrivalCity(): String? {
        return if (this.trips?.size ?: 0 > 2) {
            null
        } else this.trips?.first()?.destinationDetails?.city ?: ""
    }

    // Joins the ages with commas and trims the trailing one, so [5, 8] gives "5,8" and an absent
    // or empty list gives "".
    fun getChildAges(): String {
        var ages: String = ""
        childAge?.forEach {
            ages += "$it,"
        }
        if (ages != "") {
            ages = ages.substring(0, ages.length - 1)
        }
        return ages
    }

    fun getDepartureAirports(): String {
        var departureAirports: String = ""
        // A round trip reports only the first origin, since the return leg starts at the outbound
        // destination. Other cases list every origin, for example "DAC,SIN".
        if (isRoundWay()) {
            return this.trips?.first()?.origin ?: ""
        }
        trips?.forEach {
            departureAirports += it?.origin + ","
        }
        if (departureAirports != "") {
            departureAirports = departureAirports.substring(0, departureAirports.length - 1)
        }
        return departureAirports
    }

    fun getDepartureCity(): String {
        var departureCity: String = ""
        if (isRoundWay()) {
            return this.trips?.first()?.originDetails?.city ?: ""
        }
        trips?.forEach {
            departureCity += it?.originDetails?.city + ","
        }
        if (departureCity != "") {
            departureCity = departureCity.substring(0, departureCity.length - 1)
        }
        return departureCity
    }

    fun getDestinationAirportCode(): String {
        return this.trips?.first()?.destination ?: ""
    }


    // Exactly one trip is One Way; two legs that close the loop are Round Trip; anything else,
    // including a null or empty list, falls to Multi City.
    fun getFlightTripType(): String {
        return when {
            (trips != null && trips?.size == 1) -> {
                "One Way"
            }
            isRoundWay() -> {
                "Round Trip"
            }
            else -> {
                "Multi City"
            }
        }
    }

    fun getFlightTypes(): String {
        // Matches "DOM" case-sensitively, while isDomestic ignores case.
        return if (flightType == "DOM") {
            "Domestic"
        } else "International"
    }

    fun getOriginAirportCode(): String {
        return this.trips?.first()?.origin ?: ""
    }


    // Only the first adult is marked primary; a count of zero or null makes its range 1..0 empty
    // and adds nothing.
    fun getPaxList(): List<PaxItemFlightBooking> {
        val lst: ArrayList<PaxItemFlightBooking> = ArrayList()
        getTotalTraveler()
        var empty = adult ?: 0
        for (i in 1..empty) {
            lst.add(PaxItemFlightBooking(code = "ADT").also {
                it.isPrimary = (i == 1)
            })
        }
        empty = child ?: 0
        for (i in 1..empty) {
            lst.add(PaxItemFlightBooking(code = "CNN").also {
                it.isPrimary = (false)
            })
        }
        empty = infant ?: 0
        for (i in 1..empty) {
            lst.add(PaxItemFlightBooking(code = "INF").also {
                it.isPrimary = (false)
            })
        }
        return lst
    }

    fun getReturnDate(tripType: String?): String {
        // The label must match "Round Trip" exactly as getFlightTripType returns it; the return
        // date is then the last trip's preferred time.
        return if (tripType == "Round Trip") {
            this.trips?.last()?.preferredTime ?: ""
        } else ""
    }

    fun getRouteTypeText(): String {

        // The round-trip check runs first, and the other two checks only pass for a single trip.
        return if (isRoundWay()) {
            "Round"
        } else if (isSinToDac()) {
            "SinDac"
        } else if (isDacToSin()) {
            "DacSin"
        } else ""
    }

    fun getTotalTraveler(): Int {
        var total = adult ?: 0
        infant?.let {
            total += it
        }
        child?.let {
            total += it
        }
        return total
    }

    // Requires exactly one trip; a null IATA code compares unequal to "dac", so it returns false.
    fun isDacToSin(): Boolean {
        return isOneWay() && trips?.firstOrNull()?.originDetails?.iataCode.equals(
            other = "dac",
            ignoreCase = true
        )
    }

    fun isDomestic(): Boolean {
        return flightType != null && flightType.equals(
            other = "dom",
            ignoreCase = true
        )
    }

    fun isOneWay(): Boolean {
        return (trips != null && trips?.size == 1)
    }

    fun isOutBound(): Boolean {
        // A null flight type yields false; the match ignores case.
        return flightType?.equals("OUTBOUND", true) ?: false
    }

    fun isRoundWay(): Boolean {
        // Two legs form a round trip when the last destination code equals the first origin code,
        // so DAC→SIN then SIN→DAC is true. If both codes are null they also compare equal.
        if (trips != null && trips?.size == 2) {
            val destination = trips?.last()?.destinationDetails?.iataCode
            val origin = trips?.first()?.originDetails?.iataCode
            return destination == origin
        }
        return false
    }

    fun isSinToDac(): Boolean {
        return isOneWay() && trips?.firstOrNull()?.originDetails?.iataCode.equals(
            other = "sin",
            ignoreCase = true
        )
    }


}
