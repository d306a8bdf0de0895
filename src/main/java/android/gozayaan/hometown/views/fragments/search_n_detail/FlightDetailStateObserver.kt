/*
 * Handles the same baggage states for FlightDetailFragment. Mode 0 stores the adult rule in
 * searchViewModel.departureBaggage, and any other mode stores it in returnBaggage, after which
 * bindFareSummary rebinds the summary. Loading shows the progress bar and hides the three labels
 * in both modes, with no check of the flow direction. An error rebinds whether or not it was
 * handled, while an already handled success does nothing.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.data.flight.response.BaggageDate
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as visible
import android.view.View
import callbacks.ActionCallback

class FlightDetailStateObserver(
    val fragment: FlightDetailFragment,
    // 0 observes the onward flight's baggage, any other value the return flight's
    val mode: Int
) : ActionCallback {

    override fun invoke(value: Any?): Any {
        val state = value as LiveDataState?
        when (mode) {
            0 -> {
                state ?: return Unit

                if (state.isInProgress) {
                    fragment.binding!!.progressBar.visible()
                    val binding = fragment.binding!!
                    setVisibilityForAll(
                        View.GONE,
                        listOf(binding.label1, binding.label2, binding.label3)
                    )
                } else {
                    if (state.onError != null) {
                        // The rebind comes before the handled check, so a re-delivered error
                        // rebinds again. The content read inside is dropped.
                        fragment.bindFareSummary()
                        if (!state.onError!!.hasBeenHandled) {
                            state.onError?.contentIfNotHandled
                        }
                    }
                    if (state.onSuccess != null) {
                        if (!state.onSuccess!!.hasBeenHandled) {
                            // Entries whose code equals "adt" ignoring case are stored, and the
                            // last match wins.
                            baggageRules(state.onSuccess?.contentIfNotHandled).forEach {
                                if (it?.code?.equals("adt", true) == true) {
                                    fragment.searchViewModel.departureBaggage = it
                                }
                            }
                            // This runs after the loop so the summary is bound once
                            // departureBaggage is set.
                            fragment.bindFareSummary()
                        }
                    }
                }
            }
            else -> {
                state ?: return Unit

                if (state.isInProgress) {
                    fragment.binding!!.progressBar.visible()
                    val binding = fragment.binding!!
                    setVisibilityForAll(
                        View.GONE,
                        listOf(
                            binding.label1,
                            binding.label2,
                            binding.label3
                        )
                    )
                } else {
                    if (state.onError != null) {
                        fragment.bindFareSummary()
                        if (!state.onError!!.hasBeenHandled) {
                            state.onError?.contentIfNotHandled
                        }
                    }
                    if (state.onSuccess != null) {
                        if (!state.onSuccess!!.hasBeenHandled) {
                            baggageRules(state.onSuccess?.contentIfNotHandled).forEach {
                                if (it?.code?.equals("adt", true) == true) {
                                    fragment.searchViewModel.returnBaggage = it
                                    // Each adult match rebinds at once, and the call after the
                                    // loop rebinds again. One matching entry therefore gives two
                                    // bindFareSummary calls.
                                    fragment.bindFareSummary()
                                }
                            }
                            fragment.bindFareSummary()
                        }
                    }
                }
            }
        }
        return Unit
    }
}
