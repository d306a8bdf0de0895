/*
 * Handles one of five outcomes, picked by caseIndex, for the search results screen: invoke
 * receives LiveDataState updates in cases 0 and 2, a result list in case 1 and an Airport in the
 * rest. Case 0 handles the first search response, mapping error codes to error screens and storing
 * the search id on success, while case 2 handles later pages and updates progress and load-more
 * state. Case 1 hands a non-empty list to SearchResultsUpdater, and the airport cases refresh the
 * toolbar title through showRoute. invoke always returns Unit.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import callbacks.ActionCallback
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.LocalAirportList
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.searchFailedEvent
import android.gozayaan.hometown.utils.show as setVisible
import com.segment.analytics.Properties
import viewbinding.ProfileBinding2

class SearchResultCallback2(val fragment: SearchResultFragment, val caseIndex: Int) : ActionCallback {

    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                value.let { result ->
                    (result as LiveDataState?)?.run {
                        // While the request runs, only the loading bar is shown; error and success
                        // handling run only once the state is no longer in progress.
                        if (isInProgress) {
                            fragment.binding!!
                            fragment.binding?.loadingProgressBar?.show()
                        } else {
                            onError?.let { error ->
                                fragment.binding?.loadingProgressBar?.hide()
                                fragment.binding?.searchProgressIndicator?.hide()
                                // The error is acted on only when contentIfNotHandled yields a
                                // value, and the failure analytics event fires before the code is
                                // mapped to a screen.
                                error.contentIfNotHandled?.let {
                                    searchFailedEvent(Properties())
                                    when (it) {
                                        is Int -> when (it) {
                                            // 401 and 403 show no error screen and instead hand
                                            // over to SearchResultCallback case 1, posted to the
                                            // main thread. Only 500, 404 and 902 get their own
                                            // screens; 400, 901, any other code and any non-Int
                                            // content all fall back to SOMETHING_WENT_WRONG.
                                            401,
                                            403 -> fragment.postToMain { SearchResultCallback(fragment, 1).invoke() }

                                            500 -> {
                                                fragment.showError(ErrorFragmentType.SERVER_DOWN)
                                            }

                                            404 -> {
                                                fragment.showError(ErrorFragmentType.COULD_NOT_FIND_INFO)
                                            }
                                            901 -> {
                                                fragment.showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                            }
                                            902 -> {
                                                fragment.showError(ErrorFragmentType.NO_INTERNET)
                                            }
                                            400 -> {
                                                fragment.showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                            }
                                            else -> {
                                                fragment.showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                            }
                                        }
                                        is String -> {
                                            fragment.showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                        }
                                        else -> {
                                            fragment.showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                        }
                                    }
                                }
                            }
                            // Success is checked in the same pass as errors, and events already
                            // marked handled are skipped. The content is cast to FlightResult, so
                            // any other type throws ClassCastException.
                            onSuccess?.takeIf { !it.hasBeenHandled }?.let { result ->
                                val rsp = result.contentIfNotHandled as FlightResult
                                // A non-null id is stored as the view model's searchId before the
                                // result is saved and rendered; a null id shows the empty state
                                // instead.
                                rsp.id?.let {
                                    fragment.viewModel.searchId = it
                                    fragment.viewModel.updateSearchResult(rsp)
                                    fragment.handleFlightSearchResult(rsp)
                                } ?: fragment.showEmptyState()
                            }
                        }
                    }
                }
            }
            1 -> {
                value.let {
                    // A null value or an empty list ends the case, so the updater only runs with
                    // at least one result; a value that is not a list throws on the cast.
                    val results = (it as ArrayList<*>?) ?: return@let
                    if (results.isEmpty()) return@let
                    fragment.runIfAttached(
                        SearchResultsUpdater(fragment, results as ArrayList<FlightResultsItem?>, 0)
                    )
                }
            }
            2 -> {
                value.let { result ->
                    (result as LiveDataState).run {
                        if (isInProgress) {
                            // While in progress, the full-screen loading bar is shown only when no
                            // items are listed yet and is hidden once some are; a null list leaves
                            // the bar as it is.
                            val results = fragment.viewModel.selectedFlightItems.value as ArrayList<*>?
                            results?.let {
                                if (results.size > 0) {
                                    fragment.binding?.loadingProgressBar?.hide()
                                } else {
                                    fragment.binding?.loadingProgressBar?.show()
                                }
                            }
                        }
                        onError?.let { error ->
                            error.contentIfNotHandled?.let {
                                // Unlike case 0, the 401/403 hand-off here goes to
                                // SearchResultCallback case 0 and leaves the progress views and
                                // isLoadingMore untouched.
                                if (it is Int && (it == 401 || it == 403)) {
                                    fragment.postToMain { SearchResultCallback(fragment, 0).invoke() }
                                } else {
                                    fragment.binding?.loadingProgressBar?.hide()
                                    fragment.binding?.searchProgressIndicator?.hide()
                                    // Other errors keep any results already listed on screen and
                                    // fall back to the empty state only when there are none;
                                    // isLoadingMore is reset either way.
                                    val results = fragment.viewModel.selectedFlightItems.value as Collection<*>?
                                    if (results.isNullOrEmpty().not()) {
                                        fragment.hideEmptyState()
                                        fragment.binding?.flightRecyclerView?.setVisible()
                                    } else {
                                        fragment.showEmptyState()
                                    }
                                    fragment.viewModel.isLoadingMore = false
                                }
                            }
                        }
                        onSuccess?.takeIf { !it.hasBeenHandled }?.let {
                            // The page arrives as the response body or as its result.
                            val result = when (val content = it.contentIfNotHandled) {
                                is FlightResponse -> content.result ?: return@let
                                else -> content as FlightResult
                            }
                            fragment.binding!!.scrollTopFab.rotationX = 0f
                            fragment.viewModel.isLoadingMore = false
                            // Splits a scale of 90 across the expected progress steps:
                            // expectedProgress 3 gives 30, while null, zero or a negative value
                            // falls back to 1 and gives 90.
                            fragment.progressScale = 90f / (result.expectedProgress.takeIf { it?.let { it > 0 } == true }
                                ?: 1)
                            fragment.handleFlightSearchResult(result)
                        }
                    }
                }
            }
            3 -> {
                // The value is only checked for null. The title comes from the view model's cities,
                // and an airport missing from LocalAirportList leaves it unchanged.
                value.let { result ->
                    (result as Airport?)?.let {
                        fragment.binding!!.let { sb ->
                            fragment.viewModel.fromCity.value?.let { airport ->
                                val data = LocalAirportList.getAirportByAirportCode(airport.iatacode)
                                data?.let { showRoute(sb) }
                            }
                        }
                    }
                }
            }
            else -> {
                // Any caseIndex other than 0 to 3 lands here and acts like case 3, but looks up
                // the destination city in LocalAirportList instead of the origin.
                value.let { result ->
                    (result as Airport?)?.let {
                        fragment.binding!!.let { sb ->
                            fragment.viewModel.toCity.value?.let { airport ->
                                val data = LocalAirportList.getAirportByAirportCode(airport.iatacode)
                                data?.let { showRoute(sb) }
                            }
                        }

                    }
                }
            }
        }
        return Unit
    }

    /**
     * The screen's title names the route, "Singapore → Dhaka", once both cities are known.
     */
    private fun showRoute(sb: ProfileBinding2) {
        val from = LocalAirportList.getAirportByAirportCode(fragment.viewModel.fromCity.value?.iatacode)?.airportCityName
        val to = LocalAirportList.getAirportByAirportCode(fragment.viewModel.toCity.value?.iatacode)?.airportCityName
        // If either city is missing from the view model or from LocalAirportList, the current
        // title is left as it is.
        if (from != null && to != null) sb.toolbar.h.text = fragment.getString(R.string.go_country, from, to)
    }
}
