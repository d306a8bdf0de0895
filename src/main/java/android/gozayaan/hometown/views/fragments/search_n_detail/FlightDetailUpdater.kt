/*
 * Fills the flight detail screen for the flight at flightIndex, using data that arrives through
 * this callback. The mode fixed at construction decides what the argument is. Mode 0 takes a
 * flight result and writes the total duration, first-leg times, airports, carrier and price. For
 * connecting flights it also writes the layover and second leg, then switches which layouts are
 * visible. Any other mode takes search params and writes cabin class labels. Every branch reads
 * and writes the fragment's binding, so it must run while that binding is set.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getAirportCityByCode
import android.gozayaan.hometown.utils.getAirportFullNameByCode
import android.gozayaan.hometown.utils.getAirportFullNameWithoutCityByCode
import android.gozayaan.hometown.utils.getCareerLogo
import android.gozayaan.hometown.utils.getCareerName
import android.gozayaan.hometown.utils.getTripTypeLabel
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.view.View
import callbacks.ActionCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * One instance serves one flight slot and one kind of observed value; flightIndex selects the
 * flight inside the result's flights list, and mode selects the branch in invoke.
 */
class FlightDetailUpdater(
    private val fragment: FlightDetailFragment,
    private val flightIndex: Int,
    private val mode: Int
) : ActionCallback {

    /**
     * The argument's type depends on mode: a nullable FlightResultsItem for mode 0, a nullable
     * SearchParams otherwise; a different type makes the cast throw.
     */
    override operator fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                val data = p1 as FlightResultsItem?
                val binding = fragment.binding!!
                // The total for this flight index comes from getTotalFlightTimes; a null result, a
                // missing list or an out-of-range index all give 0 minutes.
                val totalMinutes = data?.getTotalFlightTimes()?.getOrNull(flightIndex) ?: 0
                // Splits the minutes into an hours/minutes pair of strings: 135 gives ("2", "15"),
                // while 45 gives ("", "45") because no hour part is built below 60 minutes.
                val durationString = if (totalMinutes > 59) {
                    val hours = totalMinutes / 60
                    val minutes = totalMinutes % 60
                    hours.toString() to minutes.toString()
                } else {
                    "" to totalMinutes.toString()
                }
                // Parsing back turns the empty hour string into 0, so 45 minutes shows 0 hours 45
                // minutes, and 0 minutes shows 0 and 0.
                val durationOnlyHour = (durationString.first.toIntOrNull() ?: 0)
                val durationMinute = (durationString.second.toIntOrNull() ?: 0)
                // The string resource receives the two numbers as format arguments in the order
                // hours, then minutes.
                binding.totalDuration.text = fragment.getString(
                    R.string.hours_minute_count,
                    durationOnlyHour, durationMinute
                )

                // Nothing below runs unless the result has a flight at flightIndex with at least
                // one option, so the views keep their earlier contents otherwise.
                data?.flights?.getOrNull(flightIndex)?.let { flight ->
                    flight.options?.firstOrNull()?.let { option ->
                        binding.apply {
                            // The first-leg route and carrier details are written only when a
                            // plating carrier is present and the first option has a first segment.
                            flight.platingCarrier?.let { plating ->
                                flight.options?.firstOrNull()?.let { mainOption ->
                                    mainOption.segments?.firstOrNull()?.let { sgm ->
                                        /**Route info****/
                                        flight.options?.firstOrNull()?.segments?.firstOrNull()?.let { firstSgm ->
                                            firstSgm.originalDepartureTime?.let { time ->
                                                flightTime.text =
                                                    androidx.privacysandbox.ads.adservices.java.internal.a_2.h(
                                                        DateUtils.greetingForTime(fragment.requireContext(), time),
                                                        DateUtils.formatTime12(time)
                                                    )
                                                // The first leg's times and dates come from the
                                                // first segment's original departure and arrival
                                                // times; a null time leaves that pair of views
                                                // unchanged.
                                                flightDate.text = DateUtils.formatWeekdayDate(time)
                                            }
                                            // Arrival uses the same first segment, so for a
                                            // connecting flight it is the arrival at the layover
                                            // stop.
                                            firstSgm.originalArrivalTime?.let { time ->
                                                arrivalTime.text =
                                                    androidx.privacysandbox.ads.adservices.java.internal.a_2.h(
                                                        DateUtils.greetingForTime(fragment.requireContext(), time),
                                                        DateUtils.formatTime12(time)
                                                    )
                                                // The date for each time comes from
                                                // DateUtils.formatWeekdayDate, applied to the same
                                                // time value as the clock text above.
                                                arrivalDate.text = DateUtils.formatWeekdayDate(time)
                                            }
                                        }

                                        // The first segment's destination fills the arrival views,
                                        // which for a connecting flight is the stop rather than
                                        // the final airport.
                                        arrivedCity.text =
                                            getAirportFullNameWithoutCityByCode(mainOption.segments?.firstOrNull()?.destination)
                                        // Resource 2132017461 is formatted with the destination's
                                        // city; the departure side below uses resource 2132017468
                                        // in the same way.
                                        arrivedAirport.text = fragment.getString(
                                            2132017461,
                                            getAirportCityByCode(mainOption.segments?.firstOrNull()?.destination)
                                        )

                                        // Origin of the first segment, used for both the starting
                                        // city and the starting airport text.
                                        val origin = mainOption.segments?.firstOrNull()?.origin
                                        startingCity.text = getAirportFullNameWithoutCityByCode(origin)
                                        startingAirport.text = fragment.getString(
                                            2132017468,
                                            getAirportCityByCode(origin)
                                        )

                                        // Hands the same first option to the fragment so it can
                                        // fill its route info section.
                                        fragment.bindRouteInfo(mainOption)

                                        // The logo shows the plating carrier rather than the
                                        // segment's operating carrier.
                                        carrierLogo.apply {
                                            // A bundled logo found by carrier code takes priority;
                                            // only without one is the remote logo loaded with
                                            // Glide, resized to 200 by 125 and cached on disk.
                                            val localCareerLogo = getCareerLogo(plating.code)
                                            val image = localCareerLogo
                                            if (image != null) {
                                                setImageResource(image)
                                            } else {
                                                Glide.with(fragment.requireContext())
                                                    .load(plating.logo)
                                                    .apply(
                                                        RequestOptions()
                                                            .override(200, 125)
                                                    )
                                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                                    .into(this)
                                            }
                                        }
                                        // The name lookup uses the carrier code when it has text
                                        // and falls back to the carrier name when the code is null
                                        // or empty.
                                        carrierName.text = if (plating.code.isNullOrEmpty()) {
                                            getCareerName(plating.name)
                                        } else {
                                            getCareerName(plating.code)
                                        }
                                        // The flight number is built as carrier code, a hyphen and
                                        // the number, for example "BG" and "85" give "BG-85"; a
                                        // null part is written by the string template as the text
                                        // null.
                                        flightNumberTxt.text = fragment.getString(
                                            R.string.flightNumber,
                                            "${sgm.carrier?.code}-${sgm.flightNumber}"
                                        )
                                    }
                                }
                            }
                            // More than one segment selects the connecting layout; only segments
                            // at index 0 and 1 are shown here, even when there are more.
                            if (option.segments!!.size > 1) {
                                // Second-leg texts are filled only with a plating carrier present,
                                // but the visibility switches after this block run either way.
                                if (flight.platingCarrier != null) {
                                    flight.options?.firstOrNull()?.let { mainOption ->
                                        flight.options?.firstOrNull()?.stoppageLocations?.firstOrNull()?.let { location ->
                                            layoverTime.text = getAirportFullNameByCode(location.airportCode)
                                            // Layover minutes split into hours and remainder: 95
                                            // gives 1 and 35; a null layover gives 0 and 0.
                                            val layOverTime = location.layoverTime?.toLong() ?: 0L
                                            layoverTimeCount.text = fragment.getString(
                                                R.string.layOverTime,
                                                (layOverTime / 60).toInt(), (layOverTime % 60).toInt()
                                            )
                                        }

                                        /**Route info****/
                                        fragment.bindRouteInfo(mainOption)

                                        /**Leg 02****/
                                        flight.options?.firstOrNull()?.segments?.getOrNull(1)?.let { secondSgm ->
                                            secondSgm.originalDepartureTime?.let { time ->
                                                flightTimeTwo.text =
                                                    androidx.privacysandbox.ads.adservices.java.internal.a_2.h(
                                                        DateUtils.greetingForTime(fragment.requireContext(), time),
                                                        DateUtils.formatTime12(time)
                                                    )
                                                // Second-leg times and dates come from the segment
                                                // at index 1, in the same way as the first leg.
                                                flightDateTwo.text = DateUtils.formatWeekdayDate(time)
                                            }
                                            secondSgm.originalArrivalTime?.let { time ->
                                                arrivalTimeTwo.text =
                                                    androidx.privacysandbox.ads.adservices.java.internal.a_2.h(
                                                        DateUtils.greetingForTime(fragment.requireContext(), time),
                                                        DateUtils.formatTime12(time)
                                                    )
                                                // Arrival date for the second leg, from the same
                                                // original arrival time as the arrival time text.
                                                arrivalDateTwo.text = DateUtils.formatWeekdayDate(time)
                                            }
                                        }

                                        // Destination of the second segment, the final airport of
                                        // a two-segment trip.
                                        arrivedCityTwo.text =
                                            getAirportFullNameWithoutCityByCode(mainOption.segments?.getOrNull(1)?.destination)
                                        arrivedAirportTwo.text = fragment.getString(
                                            2132017461,
                                            getAirportCityByCode(mainOption.segments?.getOrNull(1)?.destination)
                                        )

                                        // Origin of the second segment, normally the layover
                                        // airport.
                                        startingCityTwo.text =
                                            getAirportFullNameWithoutCityByCode(mainOption.segments?.getOrNull(1)?.origin)
                                        startingAirportTwo.text = fragment.getString(
                                            2132017468,
                                            getAirportCityByCode(mainOption.segments?.getOrNull(1)?.origin)
                                        )

                                        // Connecting flights take resource 2132017532 here, while
                                        // the non-stop branch sets the same view from resource
                                        // 2132017478.
                                        flightEtaNTwo.text = fragment.getString(2132017532)

                                        // Unlike the first leg, the second leg's name, number and
                                        // logo all come from the segment's own carrier, not the
                                        // plating carrier.
                                        mainOption.segments?.getOrNull(1)?.let { lastSgm ->
                                            flightNumberTxtTwo.text = fragment.getString(
                                                R.string.flightNumber,
                                                "${lastSgm.carrier?.code}-${lastSgm.flightNumber}"
                                            )
                                            // Same rule as the first leg: code when present,
                                            // otherwise name.
                                            carrierNameTwo.text = if (lastSgm.carrier?.code.isNullOrEmpty()) {
                                                getCareerName(lastSgm.carrier?.name)
                                            } else {
                                                getCareerName(lastSgm.carrier?.code)
                                            }
                                            // The bundled logo is looked up by the segment
                                            // carrier's code, with a Glide load of its remote logo
                                            // as the fallback.
                                            val localCareerLogo = getCareerLogo(lastSgm.carrier?.code)
                                            vgtcCarrierLogoTwo.apply {
                                                val image = localCareerLogo
                                                if (image != null) {
                                                    setImageResource(image)
                                                } else {
                                                    Glide.with(fragment.requireContext())
                                                        .load(lastSgm.carrier?.logo)
                                                        .apply(
                                                            RequestOptions()
                                                                .override(200, 125)
                                                        )
                                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                                        .into(this)
                                                }
                                            }
                                        }
                                    }
                                }
                                // Connecting layout: the route, layover and second-leg sections
                                // become visible and both non-stop markers are hidden.
                                setVisibilityForAll(
                                    View.VISIBLE,
                                    listOf(routeInfoLayout, layoverLinearLayout, flightInfoLayout)
                                )
                                setVisibilityForAll(View.GONE, listOf(nonStopFlight, nonStopFlightTwo))
                            } else {
                                // With one segment the trip is shown as non-stop: the non-stop
                                // markers appear and the layover and second-leg sections are
                                // removed from layout.
                                flightEtaNTwo.text = fragment.getString(2132017478)
                                setVisibilityForAll(
                                    View.VISIBLE,
                                    listOf(routeInfoLayout, nonStopFlight, nonStopFlightTwo)
                                )
                                setVisibilityForAll(View.GONE, listOf(layoverLinearLayout, flightInfoLayout))
                            }

                            // Currency code by the user's region
                            val currency = when (PrefManager.region) {
                                "SG" -> "SGD"
                                "MY" -> "MYR"
                                "BD" -> "BDT"
                                else -> ""
                            }
                            // The currency code is joined to the formatted amount with a space,
                            // for example region SG gives "SGD " and the amount; an unknown region
                            // leaves just the space and the amount.
                            totalPrice.text = "$currency" +
                                    " ${AmountFormatUtils.formatAmountRoundedEnglish("${data?.totalPrice}")}"
                        }
                    }
                }
            }

            else -> {
                // Any mode other than 0 receives search params; the cabin label for the first leg
                // is always set, even when the params are null.
                val data = p1 as SearchParams?
                val binding = fragment.binding!!
                // The label text comes from getTripTypeLabel, which receives the fragment and the
                // cabin class from the search params.
                binding.cabinClass.text = getTripTypeLabel(fragment, data?.cabinClass)
                // The second cabin label is set only when the selected flight at this index has
                // more than one segment in its last option, read from the view model rather than
                // from the argument.
                if ((fragment.searchViewModel.selectedFlight.value
                        ?.flights?.getOrNull(flightIndex)?.options
                        ?.lastOrNull()?.segments?.size ?: 0) > 1
                ) {
                    binding.cabinClassTwo.text =
                        getTripTypeLabel(fragment, data?.cabinClass)
                }
            }
        }
        // Every branch ends here and returns Unit.
        return Unit
    }
}
