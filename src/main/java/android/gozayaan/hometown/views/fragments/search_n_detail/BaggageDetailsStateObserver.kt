/*
 * Handles baggage-rule load states for BaggageDetailsBottomSheetFragment as an ActionCallback
 * whose invoke receives a LiveDataState. The mode chosen at construction picks the direction. Mode
 * 0 writes the adult rule into the view model's departureBaggage, and any other mode writes it
 * into returnBaggage. While loading, it shows the progress bar and hides the summary, detail,
 * title and expand views, but only when the fragment's returnFlow matches the mode. Once loading
 * ends, both error and success lead to renderBaggageState.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.data.flight.response.BaggageDate
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as visible
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import callbacks.ActionCallback

class BaggageDetailsStateObserver(
    val fragment: BaggageDetailsBottomSheetFragment,
    // 0 observes the onward flight's baggage, any other value the return flight's
    val mode: Int
) : ActionCallback {

    override fun invoke(value: Any?): Any {
        // A null value returns Unit below with no UI change. A non-null value that is not a
        // LiveDataState makes this cast throw ClassCastException.
        val state = value as LiveDataState?
        when (mode) {
            0 -> {
                state ?: return Unit

                if (state.isInProgress) {
                    // Mode 0 shows progress only while returnFlow is false, and the else branch
                    // requires it true. Loading in the other direction therefore leaves the views
                    // alone.
                    if (!fragment.returnFlow) {
                        fragment.binding!!.progressBar.visible()
                        val binding = fragment.binding!!
                        setVisibilityForAll(
                            View.GONE,
                            listOf(
                                binding.summaryText,
                                binding.detailText,
                                binding.titleText,
                                binding.expandIcon
                            )
                        )
                    }
                } else {
                    if (state.onError != null) {
                        if (!state.onError!!.hasBeenHandled) {
                            fragment.renderBaggageState()
                            // The content is read and dropped, so this line runs only for its
                            // effect on the event, after rendering has already happened.
                            state.onError?.contentIfNotHandled
                        }
                    }
                    if (state.onSuccess != null) {
                        if (!state.onSuccess!!.hasBeenHandled) {
                            // Each rule whose code equals "adt" ignoring case is stored, so the
                            // last match wins. For codes ["CHD", "ADT", "adt"], the third entry
                            // ends up in departureBaggage.
                            baggageRules(state.onSuccess?.contentIfNotHandled).forEach {
                                if (it?.code?.equals("adt", true) == true) {
                                    fragment.viewModel.departureBaggage = it
                                }
                            }
                            fragment.renderBaggageState()
                        } else {
                            // An already handled success still re-renders, without changing the
                            // stored baggage.
                            fragment.renderBaggageState()
                        }
                    }
                }
            }
            else -> {
                state ?: return Unit

                if (state.isInProgress) {
                    if (fragment.returnFlow) {
                        fragment.binding!!.progressBar.visible()
                        val binding = fragment.binding!!
                        setVisibilityForAll(
                            View.GONE,
                            listOf(
                                binding.summaryText,
                                binding.detailText,
                                binding.titleText,
                                binding.expandIcon
                            )
                        )
                    }
                } else {
                    if (state.onError != null) {
                        if (!state.onError!!.hasBeenHandled) {
                            fragment.renderBaggageState()
                            state.onError?.contentIfNotHandled
                        }
                    }
                    if (state.onSuccess != null) {
                        if (!state.onSuccess!!.hasBeenHandled) {
                            baggageRules(state.onSuccess?.contentIfNotHandled).forEach {
                                // This uses the same last-match rule, stored in returnBaggage.
                                // Unlike mode 0, each non-matching entry also renders. Codes
                                // ["CHD", "INF", "ADT"] give three renderBaggageState calls,
                                // counting the one after the loop.
                                if (it?.code?.equals("adt", true) == true) {
                                    fragment.viewModel.returnBaggage = it
                                } else {
                                    fragment.renderBaggageState()
                                }
                            }
                            fragment.renderBaggageState()
                        } else {
                            fragment.renderBaggageState()
                        }
                    }
                }
            }
        }
        return Unit
    }
}
