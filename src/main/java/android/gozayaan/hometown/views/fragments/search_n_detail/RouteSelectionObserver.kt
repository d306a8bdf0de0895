/*
 * Reacts to values observed by the route selection screen, with the mode fixed at construction
 * deciding what the argument is. Mode 0 takes the holiday load state, logs progress and errors,
 * and on success stores the holidays in the view model's pendingItems. The other two modes handle
 * origin and destination airport changes. They use the argument only as a null check, take the
 * airport from the view model's fromCity or toCity, resolve it through LocalAirportList, and write
 * its city name and uppercase code into the matching header views.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.data.HolidayResponse
import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.models.Holiday
import android.gozayaan.hometown.data.utils.LiveDataState
import android.util.Log
import callbacks.ActionCallback
import java.util.ArrayList

class RouteSelectionObserver(
    private val fragment: RouteSelectionFragment,
    private val mode: Int
) : ActionCallback {

    override operator fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                // The argument must be a non-null LiveDataState here; the checks run in order, so
                // a state still in progress is never treated as success or error.
                val result = p1 as LiveDataState
                when {
                    result.isInProgress -> {
                        Log.d("InProgress", "observeLiveData: InProgress")
                    }

                    // Reached only when the state is not in progress and carries a success
                    // payload.
                    result.onSuccess != null -> {
                        Log.d("onSuccess", "observeLiveData: onSuccess")
                        // The loaded holidays replace the list held in the view model. The answer
                        // arrives as the response body or as its list of holidays.
                        fragment.viewModel.pendingItems = when (val content = result.onSuccess.contentIfNotHandled) {
                            is HolidayResponse -> content.holidayResponseResult
                            else -> content as ArrayList<Holiday>?
                        }
                    }

                    // An error is only logged with its content; the view model's list is left as
                    // it was.
                    result.onError != null -> {
                        Log.d("onError", "observeLiveData: ${result.onError.contentIfNotHandled}")
                    }
                }
            }

            1 -> {
                // Mode 1 runs for a new origin airport; the argument only gates the update, and
                // the airport shown is the view model's fromCity.
                if ((p1 as Airport?) != null) {
                    fragment.binding!!.apply {
                        val selectedOriginAirport = fragment.viewModel.fromCity.value?.let {
                            LocalAirportList.getAirportByAirportCode(it.iatacode)
                        }
                        // When the code is missing from the local list, the title and subtitle
                        // keep their earlier text.
                        if (selectedOriginAirport != null) {
                            titleView.text = selectedOriginAirport.airportCityName
                            // A null English code becomes an empty string; a code such as "dac" is
                            // shown as "DAC".
                            subtitleView.text =
                                selectedOriginAirport.englishCode.orEmpty().uppercase()
                        }
                    }
                }
            }

            else -> {
                // Any other mode handles the destination, reading toCity and writing the detail
                // and value views instead.
                if ((p1 as Airport?) != null) {
                    fragment.binding!!.apply {
                        val selectedDestinationAirport = fragment.viewModel.toCity.value?.let {
                            LocalAirportList.getAirportByAirportCode(it.iatacode)
                        }
                        // As with the origin, an airport code not found locally leaves the views
                        // unchanged.
                        if (selectedDestinationAirport != null) {
                            detailView.text =
                                selectedDestinationAirport.airportCityName
                            valueView.text =
                                selectedDestinationAirport.englishCode.orEmpty().uppercase()
                        }
                    }
                }
            }
        }
        // Every mode returns Unit.
        return Unit
    }
}
