/*
 * Holds the state of a flight booking flow (airports, dates, travellers, listed results, the
 * chosen flight and the payment choice) and mirrors much of it into the SavedStateHandle through
 * setters, so it can be restored when the ViewModel is rebuilt. Some LiveData inputs drive
 * requests through switchMap: searchParams starts or polls a search, filterBody fetches more
 * results, and routeDetails or returnRouteDetails fetch baggage rules. A search runs as
 * searchFlights, then repeated pollSearch calls, and further pages come from loadNextPage. Once a
 * flight is picked, the route, baggage and price helpers read selectedFlight, and applyTicketInfo
 * sets the payment choice they depend on.
 */
package app.viewmodel

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.flight.body.TravelerPickerParams
import android.gozayaan.hometown.data.flight.response.BaggageDate
import android.gozayaan.hometown.data.models.Holiday
import android.gozayaan.hometown.data.models.flight.DestinationDetails
import android.gozayaan.hometown.data.models.flight.FlightFilterBody
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.flight.OriginDetails
import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.data.models.flight.Trip
import android.gozayaan.hometown.data.models.local.DomesticCityPickerPage
import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType
import android.gozayaan.hometown.data.models.local.PaymentAmountOption
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.repos.FlightRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.flightSelectedEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.getAirportCityByCode
import android.gozayaan.hometown.utils.getCareerName
import android.gozayaan.hometown.utils.getDefaultAirport
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.gozayaan.hometown.views.pickers.model.Dates
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.segment.analytics.Properties
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlin.math.ceil

class FlightBookingViewModel(
    val stateHandle: SavedStateHandle,
    val repository: FlightRepository,
) : ViewModel() {

    /**
     * Sent as the offset of the next filter request and reset to 0 by resetFlightSelection; unlike
     * most state here it is not written to the saved state.
     */
    var currentPage = 0
    /**
     * The setter keeps the saved state in step, so the flag survives recreation; the initial value
     * is false and is not read back from the handle.
     */
    var aboutToSelectReturnDate: Boolean = false
        set(value) {
            field = value
            stateHandle["is_about_to_select_return_date_view_model_state"] =
                value
        }

    /**
     * The next three values are read from the saved state once, at construction; assigning them
     * later does not write them back.
     */
    var selectedDomesticCityPage: DomesticCityPickerPage? =
        stateHandle.get<DomesticCityPickerPage>("selected_dom_city_page_view_model_state")

    var selectedOriginCityPosition: Int? =
        stateHandle.get<Int>("selected_dom_origin_city_position_view_model_state")

    var selectedDestinationCityPosition: Int? =
        stateHandle.get<Int>("selected_dom_destination_city_position_view_model_state")

    /**
     * Persisted on every assignment; canPayInFull treats DOMESTIC as always payable in full.
     */
    var selectedFlightType: LocalSelectableFlightType? =
        stateHandle.get<LocalSelectableFlightType>("selected_flight_type_view_model_state")
        set(value) {
            field = value
            stateHandle["selected_flight_type_view_model_state"] = value
        }

    var selectedDate: LocalDate? = null

    /**
     * Restored from the saved state; write through setDateParams so the handle stays in step with
     * the LiveData.
     */
    val dateParams = MutableLiveData(
        stateHandle.get<DatePickerParams?>("date_params_view_model_state")
    )

    fun setDateParams(params: DatePickerParams?) {
        dateParams.value = params
        stateHandle["date_params_view_model_state"] = params
    }

    /**
     * Falls back to getDefaultAirport(true) when nothing was saved, and toCity falls back to
     * getDefaultAirport(false); buildTrips reads both to build the trips.
     */
    val fromCity = MutableLiveData<Airport?>(
        stateHandle.get<Airport?>("from_city_view_model_state") ?: getDefaultAirport(true)
    )

    fun setFromCity(airport: Airport?) {
        fromCity.value = airport
        stateHandle["from_city_view_model_state"] = fromCity.value
    }

    val toCity = MutableLiveData<Airport?>(
        stateHandle.get<Airport?>("to_city_view_model_state") ?: getDefaultAirport(false)
    )

    fun setToCity(airport: Airport?) {
        toCity.value = airport
        stateHandle["to_city_view_model_state"] = toCity.value
    }

    /**
     * Starts from a default TravelerPickerParams and is not persisted; searchFlights copies its
     * counts, child ages and cabin class into the search.
     */
    val travelerParams = MutableLiveData(
        TravelerPickerParams()
    )

    val filterBody = MutableLiveData<FlightFilterBody?>()

    /**
     * Results already listed; applyFilters sends their ids as exclude_results so that a further
     * page does not repeat them, and null entries are skipped.
     */
    val selectedFlightItems =
        MutableLiveData<ArrayList<FlightResultsItem?>>(ArrayList())

    val searchParams =
        MutableLiveData(stateHandle.get<SearchParams?>("search_params_view_model_state"))

    fun setSearchParams(params: SearchParams?) {
        searchParams.value = params
        stateHandle["search_params_view_model_state"] = params
    }

    /**
     * Read once from the saved state and defaulting to false; it picks one trip or two in
     * searchFlights and the text layout of the summaries.
     */
    var isOneWay: Boolean =
        stateHandle.get<Boolean>("is_from_one_way_view_model_state") ?: false

    val selectedFlight = MutableLiveData(
        stateHandle.get<FlightResultsItem?>("selected_flight_view_model_state")
    )

    fun setSelectedFlight(item: FlightResultsItem?) {
        selectedFlight.value = item
        stateHandle["selected_flight_view_model_state"] = item
    }


    /**
     * The holidays loaded on the route screen; the date picker marks and lists them.
     */
    var pendingItems: ArrayList<Holiday>? = null
    /**
     * Set back to -1 by resetFlightSelection.
     */
    var selectedFlightIndex = -1

    var startDate: LocalDate? = stateHandle.get<LocalDate>("start_date_view_model_state")
        set(value) {
            field = value
            stateHandle["start_date_view_model_state"] = value
        }
    var endDate: LocalDate? = stateHandle.get<LocalDate>("end_date_view_model_state")
        set(value) {
            field = value
            stateHandle["end_date_view_model_state"] = value
        }

    /**
     * Empty until the server assigns a search id; searchResult starts a new search while it is
     * empty and polls by id once it is set.
     */
    var searchId = ""

    /**
     * Builds "origin city → destination city" and a second date line from the first and last trip;
     * a missing or unparsable preferredTime throws inside the try and becomes an empty string.
     */
    val searchParamsSummary = searchParams.map {
        val from = getAirportCityByCode(it?.trips?.firstOrNull()?.origin) ?: ""
        val to = getAirportCityByCode(it?.trips?.firstOrNull()?.destination) ?: ""
        val departureDate = try {
            LocalDate.parse(it?.trips?.firstOrNull()?.preferredTime)
                .format(DateTimeFormatter.ofPattern("dd MMM"))
        } catch (e: Exception) {
            ""
        }
        val returnDate = try {
            LocalDate.parse(it?.trips?.lastOrNull()?.preferredTime)
                .format(DateTimeFormatter.ofPattern("dd MMM"))
        } catch (e: Exception) {
            ""
        }

        "$from → $to\n" +
                if (isOneWay) {
                    // A round trip with both dates gives "dep - ret" in "dd MMM" form; if either
                    // date is missing, the dash is left out.
                    if (departureDate.isNotEmpty()) departureDate else ""
                } else {
                    "$departureDate ${if (departureDate.isNotEmpty() && returnDate.isNotEmpty()) "- " else ""}$returnDate"
                }
    }

    /**
     * Only a trigger: priceSummary ignores the value posted here and rebuilds its text from
     * selectedFlight each time.
     */
    val priceLive = MutableLiveData<Any?>()

    /**
     * Sets the flight first because getPriceAmounts on the international branch reads
     * selectedFlight; swapping these lines would price the previous flight.
     */
    fun applyTicketInfo(ticketInfo: TicketingList) {
        setSelectedFlight(ticketInfo.flightsResultsItem)
        if (isPartialPayment(ticketInfo)) {
            selectedPaymentOption = PaymentAmountOption.PARTIAL
            // A partially paid invoice stores the remaining amount, rounded up by
            // ceilRemainingAmount and truncated to Int; a missing invoice amount gives 0.
            partialPaymentAmount = (ticketInfo.invoice?.ceilRemainingAmount ?: 0.0).toInt()
        } else if (!ticketInfo.isInternational()) {
            selectedPaymentOption = PaymentAmountOption.FULL
        } else {
            // For an unpaid international ticket the payment option is left as it was, and the
            // partial amount becomes half the total in the search currency, for example 501 for a
            // total of 1001.0.
            partialPaymentAmount = getPriceAmounts(partialPaymentRatio)?.first
        }
    }

    /**
     * The first line shows the region's currency code and the rounded total, or no code for a
     * region other than SG, MY or BD; the second line shows the total in BDT followed by ৳.
     */
    val priceSummary = priceLive.map {
        "${
            when (PrefManager.getRegion()) {
                "SG" -> "SGD"
                "MY" -> "MYR"
                "BD" -> "BDT"
                else -> ""
            }
        } ${AmountFormatUtils.formatAmountRoundedEnglish(selectedFlight.value?.ceilTotalPrice.toString())}\n" +
                AmountFormatUtils.formatAmountRoundedLocal(selectedFlight.value?.getTotalPriceInBdt().toString()) + "৳"
    }

    init {
        // The mapped result is not kept; nothing observes it.
        filterBody.map { it }
    }

    /**
     * Holds the origin, destination and carrier codes of the first leg; each new value fires a
     * baggage request through departureBaggageDetails.
     */
    val routeDetails = MutableLiveData<HashMap<String, String>?>()

    /**
     * The one-way layout shows only the departure date, while the round-trip layout shows "start -
     * end"; both add the first segment's departure time and the carrier name.
     */
    val routeDetailsSummary = routeDetails.map {
        "${it?.get("origin") ?: ""} → ${it?.get("destination") ?: ""}\n" +
                if (isOneWay)
                    "${
                        startDate?.format(DateTimeFormatter.ofPattern("dd MMM"))
                    } • ${
                        selectedFlight.value
                            ?.flights
                            ?.firstOrNull()
                            ?.options
                            ?.firstOrNull()
                            ?.segments
                            ?.firstOrNull()
                            ?.originalDepartureTime
                    }\n" +
                            "${getCareerName(it?.get("carrier"))}"
                else
                    "${
                        startDate?.format(DateTimeFormatter.ofPattern("dd MMM"))
                    } - ${
                        endDate?.format(DateTimeFormatter.ofPattern("dd MMM"))
                    } • ${
                        selectedFlight.value
                            ?.flights
                            ?.firstOrNull()
                            ?.options
                            ?.firstOrNull()
                            ?.segments
                            ?.firstOrNull()
                            ?.originalDepartureTime
                    }\n" +
                            "${getCareerName(it?.get("carrier"))}"
    }

    val returnRouteDetails = MutableLiveData<HashMap<String, String>?>()

    /**
     * Describes the return leg (flights index 1), dated with endDate.
     */
    val returnRouteDetailsSummary = returnRouteDetails.map {
        "${it?.get("origin") ?: ""} → ${it?.get("destination") ?: ""}\n" +
                "${
                    endDate?.format(DateTimeFormatter.ofPattern("dd MMM"))
                } • ${
                    selectedFlight.value
                        ?.flights
                        ?.getOrNull(1)
                        ?.options
                        ?.firstOrNull()
                        ?.segments
                        ?.firstOrNull()
                        ?.originalDepartureTime
                }\n" +
                "${getCareerName(it?.get("carrier"))}"
    }

    /**
     * Baggage data fetched for each leg; getBaggageMessage falls back to its checkInWeight when
     * the flight has no weight of its own.
     */
    var departureBaggage: BaggageDate? = null
    var returnBaggage: BaggageDate? = null

    /**
     * Persisted on each assignment; getTotalPriceText shows it whenever canPayInFull is false.
     */
    var partialPaymentAmount: Int? =
        stateHandle.get<Int>("partial_payment_amount_view_model_state")
        set(value) {
            field = value
            stateHandle["partial_payment_amount_view_model_state"] = value
        }

    val partialPaymentRatio = 0.5

    /**
     * Persisted on each assignment; FULL makes canPayInFull true on its own.
     */
    var selectedPaymentOption: PaymentAmountOption? =
        stateHandle.get<PaymentAmountOption>("selected_payment_option_amount_view_model_state")
        set(value) {
            field = value
            stateHandle["selected_payment_option_amount_view_model_state"] = value
        }

    val isProcessing = MutableLiveData(false)

    /**
     * Setting both route queries to null switches the baggage streams to empty sources, so no new
     * baggage request is made.
     */
    fun clearBaggageAndRouteDetails() {
        departureBaggage = null
        returnBaggage = null
        routeDetails.value = null
        returnRouteDetails.value = null
    }

    /**
     * Nothing is reset unless the list LiveData holds a value; the list is cleared in place, so
     * holders of the old reference see it empty at once, while the fresh list arrives later
     * through postValue.
     */
    fun resetFlightSelection() {
        filterBody.value = null
        val items = selectedFlightItems.value
        if (items != null) {
            items.clear()
            selectedFlightItems.postValue(ArrayList())
            searchId = ""
            currentPage = 0
            selectedFlightIndex = -1
            filtersApplied = false
        }
    }

    /**
     * legIndex 0 is the departure leg and any other value is the return leg; the result is a title
     * and description pair, or null when no checked baggage should be shown.
     */
    fun getBaggageMessage(context: Context, legIndex: Int): Pair<String, String>? {
        val baggageData = if (legIndex == 0) departureBaggage else returnBaggage

        val segmentData = selectedFlight.value
            ?.flights
            ?.getOrNull(legIndex)

        // The weight derived from the flight's lowest adult baggage data takes precedence over the
        // fetched default.
        val apiWeight = segmentData
            ?.getLowestAdultBaggageData()
            ?.calculateCheckInBaggageWeight()

        val defaultWeight = baggageData
            ?.checkInWeight
            ?.toFloatOrNull()
            ?.toInt()

        // The quantity goes through toString and then toFloatOrNull, so a value such as "2.0"
        // becomes 2; text that does not parse gives null.
        val bagCount = segmentData
            ?.getLowestAdultBaggageData()
            ?.checkInBaggageQuantity
            ?.toString()
            ?.toFloatOrNull()
            ?.toInt()

        // A weight or count of exactly zero means no checked baggage, so no message is shown.
        if (apiWeight == 0 || bagCount == 0) return null

        // Uses the flight's own weight, then the fetched default, and returns null when neither is
        // known.
        val weight = apiWeight ?: defaultWeight ?: return null

        val displayBagCount = if (bagCount == null || bagCount != 0) 2 else 0

        val title = context.getString(R.string.free_checked_baggage, displayBagCount)

        val desc = context.getString(
            R.string.checked_in_baggage,
            weight,
            displayBagCount
        ) +
                when {
                    // Above 23 the text gets 23 and the excess, for example 30 gives 23 and 7; at
                    // 23 or below it gets the whole weight.
                    weight > 23 -> "\n\n" +
                            context.getString(R.string.checked_in_baggage_desc_23, 23, weight - 23)

                    else -> "\n\n" +
                            context.getString(R.string.checked_in_baggage_desc_7, weight)
                } +
                "\n" +
                context.getString(
                    R.string.baggage_desc_account,
                    weight.floorDiv(2),
                    weight.floorDiv(2)
                )

        return title to desc
    }

    /**
     * Calls toString on each value, so a missing value is stored as the text "null" rather than
     * left out; assigning the map fires a departure baggage request.
     */
    fun updateRouteDetails() {
        val details = hashMapOf(

            "origin" to selectedFlight.value?.flights?.firstOrNull()?.origin.toString(),
            "destination" to selectedFlight.value?.flights?.firstOrNull()?.destination.toString(),
            "carrier" to selectedFlight.value?.flights?.firstOrNull()?.platingCarrier?.code.toString()
        )

        routeDetails.value = details
    }

    /**
     * Maps the first leg's destination code to a city name; gives null when no flight is selected.
     */
    fun getDestinationLabel(): String? {
        return getAirportCityByCode(
            selectedFlight.value
                ?.flights
                ?.firstOrNull()
                ?.destination
        )
    }

    /**
     * The first part is the amount in the region's currency; the second part is amount times
     * conversionRate, for example 200 × 88.5 = 17700.0, formatted in local digits with the money
     * symbol.
     */
    fun getPriceParts(context: Context, amount: Int?): Pair<String, String> {

        val currency = when (PrefManager.getRegion()) {
            "SG" -> "SGD"
            "MY" -> "MYR"
            "BD" -> "BDT"
            else -> ""
        }

        val convertedAmount: Number = if (amount != null) {
            // A missing conversion rate counts as 0.0, so the converted amount becomes 0.
            amount * (selectedFlight.value?.conversionRate ?: 0.0)
        } else {
            0
        }

        return Pair(

            "$currency ${amount?.let { AmountFormatUtils.formatAmountRoundedEnglish(it.toString()) }}",

            context.getString(
                R.string.money_symbol_with_value,
                AmountFormatUtils.formatAmountRoundedLocal(convertedAmount.toString())
            )
        )
    }

    /**
     * Rounds the share of the total up, then rounds up again after conversion: ratio 0.5, total
     * 1001.0 and rate 88.5 give 501 and ceil(44338.5) = 44339.
     */
    fun getPriceAmounts(ratio: Double): Pair<Int, Int>? {
        val item = selectedFlight.value ?: return null

        // A missing total or rate counts as 0.0, so the pair becomes (0, 0) and is not null; null
        // comes only when no flight is selected.
        val total = item.totalPrice ?: 0.0
        val per = item.conversionRate ?: 0.0

        return Pair(
            ceil(total * ratio).toInt(),
            ceil(ceil(total * ratio) * per).toInt()
        )
    }

    /**
     * Formats getPriceAmounts(ratio) like getPriceParts: the regional currency part first, then
     * the converted part with the money symbol.
     */
    fun getFormattedPrices(context: Context, ratio: Double): Pair<String, String> {
        val pair = getPriceAmounts(ratio)

        val currency = when (PrefManager.getRegion()) {
            "SG" -> "SGD"
            "MY" -> "MYR"
            "BD" -> "BDT"
            else -> ""
        }

        return Pair(
            "$currency ${AmountFormatUtils.formatAmountRoundedEnglish(pair?.first.toString())}",
            context.getString(
                R.string.money_symbol_with_value,
                AmountFormatUtils.formatAmountRoundedLocal(pair?.second.toString())
            )
        )
    }

    fun getOriginLabel(): String? {
        return getAirportCityByCode(
            selectedFlight.value
                ?.flights
                ?.firstOrNull()
                ?.origin
        )
    }

    /**
     * The raw origin code of the first leg, which getOriginLabel turns into a city name.
     */
    fun getOriginCode(): String? {
        return selectedFlight.value
            ?.flights
            ?.firstOrNull()
            ?.origin
    }

    /**
     * Same as updateRouteDetails for the second leg; assigning the map fires the returning baggage
     * request.
     */
    fun updateReturnRouteDetails() {

        val details = hashMapOf(

            "origin" to selectedFlight.value?.flights?.getOrNull(1)?.origin.toString(),
            "destination" to selectedFlight.value?.flights?.getOrNull(1)?.destination.toString(),
            "carrier" to selectedFlight.value?.flights?.getOrNull(1)?.platingCarrier?.code.toString()
        )

        returnRouteDetails.value = details
    }

    /**
     * On the full-payment path selectedFlight must be set, because the !! throws otherwise;
     * otherwise the stored partial amount is shown.
     */
    fun getTotalPriceText(ticketInfo: TicketingList?): String {
        return if (canPayInFull(ticketInfo)) {
            selectedFlight.value!!.ceilTotalPrice
        } else {
            partialPaymentAmount
        }.toString()
    }

    /**
     * The full total as a pair of texts: regional currency first, then BDT with the money symbol.
     */
    fun getPriceDisplay(context: Context): Pair<String, String> {

        val currency = when (PrefManager.getRegion()) {
            "SG" -> "SGD"
            "MY" -> "MYR"
            "BD" -> "BDT"
            else -> ""
        }

        return Pair(
            "$currency ${AmountFormatUtils.formatAmountRoundedEnglish(selectedFlight.value?.ceilTotalPrice.toString())}",
            context.getString(R.string.money_symbol_with_value, AmountFormatUtils.formatAmountRoundedLocal(selectedFlight.value?.getTotalPriceInBdt().toString()))
        )
    }


    /**
     * Full payment applies if any of these holds: FULL was chosen, the flight type is DOMESTIC,
     * the carrier is SQ, or the region is MY.
     */
    fun canPayInFull(ticketInfo: TicketingList?): Boolean {
        return selectedPaymentOption == PaymentAmountOption.FULL || selectedFlightType == LocalSelectableFlightType.DOMESTIC || isSqCarrier(
            ticketInfo
        ) || PrefManager.getRegion().equals("MY", ignoreCase = true)
    }

    /**
     * A missing flight list counts as one leg, so the result is false.
     */
    fun hasMultipleLegs(): Boolean {
        return (selectedFlight.value?.flights?.size ?: 1) > 1
    }

    /**
     * Takes the legs from the ticket when it has them, otherwise from the selected flight, and
     * compares the first leg's plating carrier code with "sq", ignoring case; no data gives false.
     */
    fun isSqCarrier(ticketInfo: TicketingList?): Boolean {
        val flight = ticketInfo?.flightsResultsItem?.flights ?: selectedFlight.value?.flights
        return flight
            ?.firstOrNull()
            ?.platingCarrier
            ?.code
            ?.equals("sq", ignoreCase = true) ?: false
    }

    /**
     * tripType 1 builds one trip from fromCity to toCity, and 2 adds a return trip with the cities
     * swapped; any other value returns an empty list.
     */
    fun buildTrips(tripType: Int, dateParams: DatePickerParams): ArrayList<Trip> {

        val trips = ArrayList<Trip>()
        val trip = Trip()
        val from = fromCity
        val destination = toCity

        when (tripType) {
            1 -> {
                trip.destination = destination.value?.iatacode
                trip.origin = from.value?.iatacode
                trip.originDetails = OriginDetails(
                    from.value?.city,
                    null,
                    from.value?.country,
                    from.value?.iatacode,
                    from.value?.name
                )
                trip.destinationDetails = DestinationDetails(
                    destination.value?.city,
                    null,
                    destination.value?.country,
                    destination.value?.iatacode,
                    destination.value?.name
                )
                // Parses the picker's date with DateUtils.dateFormatter and stores it in ISO form
                // through LocalDate.toString, which searchParamsSummary later parses with
                // LocalDate.parse.
                trip.preferredTime = LocalDate.parse(
                    dateParams.dates.startDate.toString(),
                    DateUtils.dateFormatter
                ).toString()
                trips.add(trip)
            }

            2 -> {
                // The Trip constructor takes the destination code and details before the origin
                // code and details, so the first pass flies from fromCity and the second flies
                // back to it on endDate.
                for (i in 1..2) {
                    if (i == 1) {
                        trips.add(
                            Trip(
                                destination.value?.iatacode,
                                DestinationDetails(
                                    destination.value?.city,
                                    null,
                                    destination.value?.country,
                                    destination.value?.iatacode,
                                    destination.value?.name
                                ),
                                from.value?.iatacode,
                                OriginDetails(
                                    from.value?.city,
                                    null,
                                    from.value?.country,
                                    from.value?.iatacode,
                                    from.value?.name
                                ),
                                LocalDate.parse(
                                    dateParams.dates.startDate.toString(),
                                    DateUtils.dateFormatter
                                ).toString()
                            )
                        )
                    } else {
                        trips.add(
                            Trip(
                                from.value?.iatacode,
                                DestinationDetails(
                                    from.value?.city,
                                    null,
                                    from.value?.country,
                                    from.value?.iatacode,
                                    from.value?.name
                                ),
                                destination.value?.iatacode,
                                OriginDetails(
                                    destination.value?.city,
                                    null,
                                    destination.value?.country,
                                    destination.value?.iatacode,
                                    destination.value?.name
                                ),
                                LocalDate.parse(
                                    dateParams.dates.endDate.toString(),
                                    DateUtils.dateFormatter
                                ).toString()
                            )
                        )
                    }
                }
            }
        }

        return trips
    }

    var filtersApplied = false

    /**
     * Results without an id are sent as "0"; postValue lets the call come from any thread, and
     * filterResult turns the body into a request.
     */
    fun applyFilters() {
        val flightIds = ArrayList<String>()
        selectedFlightItems.value?.forEach { item ->
            if (item != null) {
                flightIds.add((item.id ?: 0).toString())
            }
        }

        val filterBody = FlightFilterBody(
            search = searchId,
            offset = currentPage,
            exclude_results = flightIds
        )

        this.filterBody.postValue(filterBody)
    }

    /**
     * Sends the chosen flight's fares, stops, durations, dates, layovers and refundability, plus
     * searchId, as analytics properties; the stop and refund flags are sent as "Yes" or "No".
     */
    fun trackFlightSelected(selectedFlight: FlightResultsItem) {
        val properties = Properties()
            .putValue("totalFareBDT", selectedFlight.getTotalPriceInBdt())
            .putValue("totalFare", selectedFlight.totalPrice)
            .putValue("carrierName", getCareerName(selectedFlight.flights?.firstOrNull()?.platingCarrier?.code))
            .putValue("flightClass", searchParams.value?.cabinClass)
            .putValue("flightDuration", selectedFlight.getJourneyDuration())
            .putValue("numberOfStop", selectedFlight.getTotalStops())
            .putValue("nameOfStop", selectedFlight.getNameOfStops())
            .putValue("timeOfStop", selectedFlight.getTotalStopsTime())
            .putValue("depDate", startDate)
            .putValue("retDate", endDate)
            .putValue("depTime", selectedFlight.flights?.firstOrNull()?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime)
            .putValue("retTime", selectedFlight.flights?.getOrNull(1)?.options?.firstOrNull()?.segments?.firstOrNull()?.originalDepartureTime)
            .putValue("routeType", searchParams.value?.getRouteTypeText())
            .putValue("segment", selectedFlight.getTotalSegment())
            .putValue("isDepInterval", if (selectedFlight.flights?.firstOrNull()?.hasStops() == true) "Yes" else "No")
            .putValue("isRetInterval", if (selectedFlight.flights?.getOrNull(1)?.hasStops() == true) "Yes" else "No")
            .putValue("depFlightDuration", selectedFlight.flights?.firstOrNull()?.getTotalFlightTimes())
            .putValue("retFlightDuration", selectedFlight.flights?.getOrNull(1)?.getTotalFlightTimes())
            .putValue("depIntervalAirport", selectedFlight.flights?.firstOrNull()?.options?.firstOrNull()?.stoppageLocations?.firstOrNull()?.airportCode)
            .putValue("depIntervalTime", selectedFlight.flights?.firstOrNull()?.options?.firstOrNull()?.stoppageLocations?.firstOrNull()?.layoverTime)
            .putValue("retIntervalAirport", selectedFlight.flights?.getOrNull(1)?.options?.firstOrNull()?.stoppageLocations?.firstOrNull()?.airportCode)
            .putValue("retIntervalTime", selectedFlight.flights?.getOrNull(1)?.options?.firstOrNull()?.stoppageLocations?.firstOrNull()?.layoverTime)
            .putValue("isRefundable", if (selectedFlight.refundable == true) "Yes" else "No")
            .putValue("searchID", searchId)

        flightSelectedEvent(properties)
    }

    /**
     * The listed results are emptied first so the new search's items are not excluded or mixed
     * with old ones.
     */
    fun searchFlights(dateParams: DatePickerParams) {
        selectedFlightItems.value = ArrayList()

        val searchParams = SearchParams()
        when (isOneWay) {
            true -> {
                searchParams.trips = buildTrips(1, dateParams)
            }

            false -> searchParams.trips = buildTrips(2, dateParams)
        }

        travelerParams.value?.let { traveler ->
            searchParams.adult = traveler.noOfAdult
            searchParams.child = traveler.noOfChild
            searchParams.childAge = traveler.child_age.toList()
            searchParams.infant = traveler.noOfInfant
            searchParams.cabinClass = traveler.cabinClass
        }

        // A new search gets a new id from the server; until then searchResult starts a search
        // rather than polling the previous one. It counts its own results only.
        searchId = ""
        resultCount = 0
        // Setting the params both persists them and makes searchResult start a new search, so
        // searchId must already be empty at this point.
        setSearchParams(searchParams)
    }

    /**
     * The search screen's result stream. A new searchParams value starts an async search (#18);
     * once searchId is known, setting the same params again polls that search (#19), which is
     * what pollSearch does every two seconds until the search is DONE or FAILED. null params give
     * no request.
     */
    val searchResult: LiveData<LiveDataState> = searchParams.switchMap { params ->
        when {
            params == null -> MutableLiveData()
            searchId.isEmpty() -> repository.searchAsyncFlight(params)
            else -> repository.searchAsyncFlightById(searchId)
        }
    }

    /**
     * LiveData sends the value again even when it is unchanged, so searchResult runs once more
     * and, with searchId set, polls by id.
     */
    fun pollSearch() {
        searchParams.value = searchParams.value
    }

    /**
     * Pages of six more results (#20), excluding those already listed; applyFilters posts the
     * body.
     */
    val filterResult: LiveData<LiveDataState> = filterBody.switchMap { body ->
        if (body == null) MutableLiveData() else repository.filterFlight(body)
    }

    /**
     * Baggage rules (#10) for the first and second leg of the selected flight; updateRouteDetails
     * and updateReturnRouteDetails post the origin, destination and carrier query.
     */
    val departureBaggageDetails: LiveData<LiveDataState> = routeDetails.switchMap { query ->
        if (query == null) MutableLiveData() else repository.getDepartureBaggageDetails(query)
    }

    /**
     * Same as departureBaggageDetails, fed by returnRouteDetails.
     */
    val returningBaggageDetails: LiveData<LiveDataState> = returnRouteDetails.switchMap { query ->
        if (query == null) MutableLiveData() else repository.getReturningBaggageDetails(query)
    }

    /**
     * Results the search has delivered in all (each response carries its new ones), and how many
     * the list shows; "load more" asks for six more while the first is larger.
     */
    var resultCount = 0
    var loadedCount = 0
    var isLoadingMore = false

    /**
     * The latest search response; null when the results are dropped for a new date.
     */
    var lastSearchResult: FlightResult? = null

    /**
     * Each response adds its own items, so responses of 12 and then 8 items give 20; null sets the
     * count back to 0.
     */
    fun updateSearchResult(result: FlightResult?) {
        lastSearchResult = result
        if (result == null) resultCount = 0 else resultCount += result.flightResultItem?.size ?: 0
    }

    /**
     * A further page is another filter request that excludes every item already listed.
     */
    fun loadNextPage() = applyFilters()

    /**
     * Drops the listed results and the running search, for a search on other dates.
     */
    fun resetResults() {
        resetFlightSelection()
        loadedCount = 0
        isLoadingMore = false
    }

    /**
     * The setter of selectedFlightType persists the choice.
     */
    fun selectFlightType(type: LocalSelectableFlightType?) {
        selectedFlightType = type
    }

    /**
     * The return date before the user chose to change it: the picker keeps it as [selectedDate]
     * when the new departure comes before it.
     */
    var previousEndDate: LocalDate?
        get() = selectedDate
        set(value) { selectedDate = value }

    /**
     * Whether the date picker's choice was confirmed; a date change from the results clears it.
     */
    var datesConfirmed = stateHandle.get<Boolean>("dates_confirmed_view_model_state") ?: false
        set(value) {
            field = value
            stateHandle["dates_confirmed_view_model_state"] = value
        }

    /**
     * Passing null clears both dates; each setter writes to the saved state.
     */
    fun updateSelectedDates(dates: Dates?) {
        startDate = dates?.startDate
        endDate = dates?.endDate
    }

    /**
     * Called when the route screen gets a "modify_search" result: the old dates, results and
     * selected flight are dropped, the airports stay.
     */
    fun resetSearch() {
        // Clearing searchParams switches searchResult to an empty source before resetResults
        // clears searchId, so no request is made for the null params.
        updateSelectedDates(null)
        setDateParams(null)
        setSelectedFlight(null)
        setSearchParams(null)
        resetResults()
    }

    companion object {
        /**
         * True only when the invoice status is exactly "PARTIAL"; a missing invoice gives false.
         */
        @JvmStatic
        fun isPartialPayment(ticketInfo: TicketingList): Boolean {
            return ticketInfo.invoice?.status == "PARTIAL"
        }
    }
}
