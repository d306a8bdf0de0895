/*
 * Applies a list of flight results in one of two ways, picked by caseIndex. Case 0 copies the
 * results into the fragment's adapter and refreshes the list, the scroll position and the
 * scroll-to-top button. Any other case reorders the results so that the first result for certain
 * plating carrier codes comes first, then posts the list to the view model's selectedFlightItems.
 * The order depends on whether the selected flight type is domestic and on PrefManager.region.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import app.adapters.TicketDiffCallback
import callbacks.ActionCallback
import android.content.Context
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.utils.showFloatingButtonIfScrollable
import androidx.recyclerview.widget.DiffUtil
import sorting.FlightResultsComparator

class SearchResultsUpdater(
    val fragment: SearchResultFragment,
    val results: ArrayList<FlightResultsItem?>,
    val caseIndex: Int
) : ActionCallback {
    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                fragment.binding?.loadingProgressBar?.hide()
                fragment.hideEmptyState()
                fragment.binding?.flightRecyclerView?.setVisible()
                fragment.adapter.apply {
                    // The diff is computed here, while items still holds the old list, because the
                    // next lines replace its contents; when the adapter is empty, the diff is
                    // ignored and every row is rebound.
                    val diff = DiffUtil.calculateDiff(TicketDiffCallback(items, results, 0), true)
                    if (items.size == 0) {
                        items.clear()
                        items.addAll(results)
                        notifyDataSetChanged()
                    } else {
                        // The old last row is told to rebind before the swap, then the diff
                        // dispatches the inserts, removals and moves between the old and new
                        // lists.
                        notifyItemChanged(items.size - 1)
                        items.clear()
                        items.addAll(results)
                        diff.dispatchUpdatesTo(this)
                    }
                }
                // Rows the diff inserts above the top row would push the list down; a user who
                // has not scrolled sees it from its first row.
                if (!fragment.hasScrolled) fragment.binding?.flightRecyclerView?.scrollToPosition(0)
                // An empty list after the update gets only the layout animation and no check for
                // the floating button.
                if (fragment.adapter.items.isEmpty()) {
                    fragment.binding?.flightRecyclerView?.scheduleLayoutAnimation()
                    return Unit
                }
                // The scroll-to-top button is only considered when there are at least three rows.
                if (fragment.adapter.items.size >= 3) {
                    fragment.showFloatingButtonIfScrollable(
                        null,
                        fragment.binding!!.scrollTopFab,
                        fragment.binding?.flightRecyclerView
                    )
                }
                return Unit
            }
            else -> {
                // value must be a Context, or this cast throws ClassCastException.
                val context = value as Context
                fragment.binding?.searchProgressIndicator?.hide()
                if (!fragment.hasScrolled) {
                    fragment.binding?.flightRecyclerView?.scheduleLayoutAnimation()
                    fragment.binding?.flightRecyclerView?.scrollToPosition(0)
                }

                // An empty result list posts nothing, so selectedFlightItems keeps its previous
                // value.
                if (results.size > 0) {
                    val segResults = results.sortedWith(FlightResultsComparator(6))

                    // Preferred carriers go first, the rest keep the sorted order.
                    val bs = segResults.firstOrNull { result ->
                        result?.flights?.lastOrNull()?.platingCarrier?.code == "BS"
                    }
                    val bg = segResults.firstOrNull { result ->
                        result?.flights?.lastOrNull()?.platingCarrier?.code == "BG"
                    }

                    // Domestic searches stop after the two leading codes and ignore the region.
                    if (fragment.viewModel.selectedFlightType == LocalSelectableFlightType.DOMESTIC) {
                        val remaining = segResults.filter { result ->
                            result != bs && result != bg
                        }
                        val bigMen = listOf(bs, bg) + remaining
                        fragment.viewModel.selectedFlightItems.postValue(ArrayList(bigMen))
                        return Unit
                    }

                    val sq = segResults.firstOrNull { result ->
                        result?.flights?.lastOrNull()?.platingCarrier?.code == "SQ"
                    }
                    val mh = segResults.firstOrNull { result ->
                        result?.flights?.lastOrNull()?.platingCarrier?.code == "MH"
                    }

                    val my = segResults.firstOrNull { result ->
                        result?.flights?.lastOrNull()?.platingCarrier?.code == "OD"
                    }

                    val ak = segResults.firstOrNull { result ->
                        result?.flights?.lastOrNull()?.platingCarrier?.code == "AK"
                    }

                    val bawp = segResults.filter { result ->
                        result != bs && result != bg && result != sq
                    }
                    val nbw = segResults.filter { result ->
                        result != bs && result != bg && result != mh && result != my && result != ak
                    }

                    // Only the first match for each code moves forward, and the filters compare by
                    // equality, so later results with the same code keep their sorted place:
                    // outside region "MY", the sorted list [X, BS1, BG1, SQ1, BS2] becomes [BS1,
                    // BG1, SQ1, X, BS2].
                    val bdSorted = listOf(bs, bg, sq) + bawp
                    val myMai = listOf(bs, bg, mh, my, ak) + nbw

                    // Region "MY" puts the MH, OD and AK picks after the BS and BG ones, while any
                    // other region puts the SQ pick there instead.
                    fragment.viewModel.selectedFlightItems.postValue(ArrayList(if (PrefManager.region == "MY") myMai else bdSorted))
                }

                return Unit
            }
        }
    }
}
