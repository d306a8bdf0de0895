/*
 * Observer for the ticket fragment, whose branch picks one of two roles. Branch 0 follows the
 * fetch as a LiveDataState: in progress it sets ticketViewModel.isPaidOnly and shows a progress
 * bar or list footers, and when done it removes footers, records paging values and posts the page,
 * replaced or appended, to ticketViewModel.loadingState. Any other branch takes a
 * TicketingListResult, splits it by invoice status and diffs it into the upcoming or completed
 * adapter, as ticketViewModel.loadCompleteList selects. isPaidOnly is shared with
 * TicketScrollListener, which starts no page load while it is true.
 */
package android.gozayaan.hometown.views.fragments

import android.gozayaan.hometown.data.models.flight.Flight
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.models.ticket.TicketingListResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import android.view.View

import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.utils.setVisibilityForAll

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.adapters.TicketDiffCallback

class TicketObserver(private val fragment: TicketFragment, val branch: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when {
            // Any nonzero branch lands here. A null result or null ticketingList skips both lists
            // and only toggles the empty state for the list that isCompletedListShown points at.
            branch != 0 -> {
                val upcomingTicketList = ArrayList<Flight>()
                val completedTicketList = ArrayList<TicketingList>()
                val result = value as TicketingListResult?
                val ticketingList = result?.ticketingList
                if (ticketingList != null) {
                    // Completed or paid tickets contribute their flights, pending or partial ones are listed as tickets
                    ticketingList.forEachIndexed { index, ticket ->
                        if (ticket.invoice?.status.equals("COMPLETED", true)
                            || ticket.invoice?.status.equals("PAID", true)
                        ) {
                            // Each flight records the index of its ticket in the full
                            // ticketingList, which is why the payload below is refilled with every
                            // ticket, so those indexes still match. A ticket at index 2 with
                            // status "paid" and three flights adds three rows with ticketPosition
                            // 2; a null invoice or status, or "CANCELLED", matches no test and is
                            // dropped.
                            ticket.flightsResultsItem?.flights?.forEachIndexed { _, flight ->
                                flight.ticketPosition = index
                                upcomingTicketList.add(flight)
                            }
                        } else if (ticket.invoice?.status.equals("PENDING", true)
                            || ticket.invoice?.status.equals("PARTIAL", true)
                        ) {
                            completedTicketList.add(ticket)
                        }
                    }
                    // Only one adapter is updated per delivery; the other keeps its previous
                    // contents.
                    if (fragment.ticketViewModel.loadCompleteList) {
                        if (upcomingTicketList.isNotEmpty()) {
                            val binding = fragment.binding!!
                            setVisibilityForAll(
                                View.GONE,
                                listOf(binding.emptyView, binding.subtitleView, binding.loadingBar)
                            )
                            setVisibilityForAll(View.VISIBLE, listOf(binding.recyclerView))
                            // The diff must be computed while the adapter still holds the old
                            // flights, before they are cleared and replaced, and dispatched only
                            // after the new ones are in place, or the adapter's notifications
                            // would not match its data.
                            val upcomingTicketDiffResult: DiffUtil.DiffResult =
                                DiffUtil.calculateDiff(
                                    TicketDiffCallback(
                                        fragment.upcomingTicketsAdapter.items as ArrayList<Flight>,
                                        upcomingTicketList,
                                        2
                                    ), true
                                )
                            (fragment.upcomingTicketsAdapter.payload as ArrayList<TicketingList>).clear()
                            (fragment.upcomingTicketsAdapter.payload as ArrayList<TicketingList>).addAll(ticketingList)
                            (fragment.upcomingTicketsAdapter.items as ArrayList<Flight>).clear()
                            (fragment.upcomingTicketsAdapter.items as ArrayList<Flight>).addAll(upcomingTicketList)
                            upcomingTicketDiffResult.dispatchUpdatesTo(fragment.upcomingTicketsAdapter)
                        } else {
                            // No flights: the empty state is shown with true, the argument the
                            // completed case below passes as false.
                            fragment.toggleEmptyState(true)
                        }
                    } else {
                        if (completedTicketList.isNotEmpty()) {
                            val binding = fragment.binding!!
                            setVisibilityForAll(
                                View.GONE,
                                listOf(binding.emptyView, binding.subtitleView, binding.recyclerView)
                            )
                            // Here the view named loadingBar is made visible and recyclerView
                            // hidden, the reverse of the upcoming case.
                            setVisibilityForAll(View.VISIBLE, listOf(binding.loadingBar))
                            val completedTicketDiffResult: DiffUtil.DiffResult =
                                DiffUtil.calculateDiff(
                                    TicketDiffCallback(
                                        fragment.completedTicketsAdapter.tickets,
                                        completedTicketList,
                                        1
                                    ), true
                                )
                            fragment.completedTicketsAdapter.tickets.clear()
                            fragment.completedTicketsAdapter.tickets.addAll(completedTicketList)
                            completedTicketDiffResult.dispatchUpdatesTo(fragment.completedTicketsAdapter)
                        } else {
                            fragment.toggleEmptyState(false)
                        }
                    }
                } else {
                    fragment.toggleEmptyState(fragment.isCompletedListShown)
                }
            }
            else -> {
                // Branch 0: a null state is ignored. Error and success are checked separately, so
                // both run if both are set.
                val ticketingListDetails = value as LiveDataState?
                if (ticketingListDetails != null) {
                    if (ticketingListDetails.isInProgress) {
                        // Marks a fetch as running; both branches of TicketScrollListener refuse
                        // to load another page while this is true.
                        fragment.ticketViewModel.isPaidOnly = true
                        fragment.binding?.emptyView?.setGone()
                        fragment.binding?.subtitleView?.setGone()
                        // toInt() throws NumberFormatException if the offset query parameter is not
                        // numeric. At 0 the full progress bar shows; otherwise footers are added.
                        if ((fragment.ticketViewModel.queryParams["offset"] ?: "0").toInt() == 0) {
                            (fragment.binding!!.loadingBar as RecyclerView).scrollToPosition(0)
                            // First page: both lists are scrolled back to the top before the full
                            // progress bar appears.
                            fragment.binding!!.recyclerView.scrollToPosition(0)
                            fragment.binding?.progressBar?.setVisible()
                        } else {
                            // Show a loading footer while the next page is fetched
                            if (!fragment.upcomingTicketsAdapter.hasFooter) {
                                // The flag is set before the notify call, and the footer is
                                // announced at position items.size, after the last row, e.g.
                                // position 10 for 10 flights. Both adapters get a footer,
                                // whichever list is showing.
                                fragment.upcomingTicketsAdapter.hasFooter = true
                                fragment.upcomingTicketsAdapter.notifyItemRangeInserted(
                                    (fragment.upcomingTicketsAdapter.items as ArrayList<Flight>).size,
                                    1
                                )
                            }
                            if (!fragment.completedTicketsAdapter.hasFooter) {
                                fragment.completedTicketsAdapter.hasFooter = true
                                fragment.completedTicketsAdapter.notifyItemRangeInserted(
                                    fragment.completedTicketsAdapter.tickets.size,
                                    1
                                )
                            }
                        }
                    } else {
                        val onError = ticketingListDetails.onError
                        if (onError != null) {
                            val errorReason = onError.contentIfNotHandled
                            if (errorReason != null) {
                                // 401 or 403 only posts LiveDataResetAction(fragment, 1) to the
                                // main thread; progress bar, footers and isPaidOnly are left as
                                // they are.
                                if (errorReason is Int && (errorReason == 401 || errorReason == 403)) {
                                    fragment.postToMain { LiveDataResetAction(fragment, 1)() }
                                } else {
                                    fragment.binding?.progressBar?.setGone()
                                    // Footer removal mirrors the insert: its index equals the
                                    // current row count, and the flag is cleared before notifying.
                                    if (fragment.completedTicketsAdapter.hasFooter) {
                                        fragment.completedTicketsAdapter.hasFooter = false
                                        fragment.completedTicketsAdapter.notifyItemRangeRemoved(
                                            fragment.completedTicketsAdapter.tickets.size,
                                            1
                                        )
                                    }
                                    if (fragment.upcomingTicketsAdapter.hasFooter) {
                                        fragment.upcomingTicketsAdapter.hasFooter = false
                                        fragment.upcomingTicketsAdapter.notifyItemRangeRemoved(
                                            (fragment.upcomingTicketsAdapter.items as ArrayList<Flight>).size,
                                            1
                                        )
                                    }
                                    // Cleared so scrolling can request the page again after a
                                    // failure.
                                    fragment.ticketViewModel.isPaidOnly = false
                                    fragment.toggleEmptyState(fragment.isCompletedListShown)
                                    // Non-numeric reasons fall back to 11111; a reason of 500 is
                                    // passed as 500.
                                    ErrorParser.parseError(errorReason.toString().toIntOrNull() ?: 11111)
                                }
                            }
                        }
                        val onSuccess = ticketingListDetails.onSuccess
                        if (onSuccess != null) {
                            // Cleared on every success, even one already handled, so the scroll
                            // listener can page again.
                            fragment.ticketViewModel.isPaidOnly = false
                            if (fragment.completedTicketsAdapter.hasFooter) {
                                fragment.completedTicketsAdapter.hasFooter = false
                                fragment.completedTicketsAdapter.notifyItemRangeRemoved(
                                    fragment.completedTicketsAdapter.tickets.size,
                                    1
                                )
                            }
                            if (fragment.upcomingTicketsAdapter.hasFooter) {
                                fragment.upcomingTicketsAdapter.hasFooter = false
                                fragment.upcomingTicketsAdapter.notifyItemRangeRemoved(
                                    (fragment.upcomingTicketsAdapter.items as ArrayList<Flight>).size,
                                    1
                                )
                            }
                            fragment.binding?.progressBar?.setGone()
                            // Paging values and the posted list change only for an unhandled
                            // success; the content must be a TicketingListResult or the cast
                            // throws.
                            if (!onSuccess.hasBeenHandled) {
                                val detail = onSuccess.contentIfNotHandled as TicketingListResult
                                // pageLimit holds meta.total, the whole count rather than a page
                                // size; the completed-list scroll branch loads more while it
                                // exceeds the row count, e.g. total 45 with 20 rows. Missing meta
                                // gives 0, which stops that paging.
                                fragment.ticketViewModel.pageLimit =
                                    detail.meta?.total ?: 0
                                fragment.ticketViewModel.pageOffset =
                                    detail.meta?.offset ?: 0
                                if ((detail.meta?.total ?: 0) > 0) {
                                    // Offset 0 replaces the posted list; any other offset is
                                    // treated as a next page.
                                    if (detail.meta?.offset == 0) {
                                        fragment.ticketViewModel.loadingState.postValue(detail)
                                    } else {
                                        // Append the new page to the tickets already loaded
                                        val oldList =
                                            fragment.ticketViewModel.loadingState.value?.ticketingList
                                        val newTickets = detail.ticketingList
                                        if (newTickets != null && oldList != null) {
                                            // The page is appended in place to the list inside the
                                            // current loadingState value, e.g. 20 loaded plus 20
                                            // new gives 40, and a new result wrapping that same
                                            // list is posted. If either list is null nothing is
                                            // appended and oldList is posted as it is.
                                            oldList.addAll(newTickets)
                                        }
                                        fragment.ticketViewModel.loadingState.postValue(
                                            TicketingListResult(
                                                detail.meta,
                                                oldList
                                            )
                                        )
                                    }
                                } else {
                                    // A total of 0 or missing meta shows the empty state instead
                                    // of posting.
                                    fragment.toggleEmptyState(fragment.isCompletedListShown)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
