/*
 * Handles the booking screen's LiveData updates as an ActionCallback whose kind picks the payload.
 * Kind 0 gets the fetch state: it shows a spinner for the first page, keeps isPaidOnly set while a
 * request runs, and on completion removes the footer that PaginationScrollListener added. A
 * successful page writes total and offset into pageLimit and pageOffset and replaces or extends
 * the ticket list stored in errorTrigger. Any other kind gets that stored result and submits a
 * copy to the adapter.
 */
package app.actions

import android.gozayaan.hometown.data.models.ticket.TicketingListResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.profile.PreviousBookingFragment
import callbacks.ActionCallback

class PreviousBookingObserver(
    val fragment: PreviousBookingFragment,
    val kind: Int
) : ActionCallback {
    override fun invoke(o: Any?): Any {
        when (this.kind) {
            0 -> {
                val state = o as LiveDataState?
                state?.let {s ->
                    if (s.isInProgress){
                        // A missing offset parameter counts as 0. Only the first page hides the
                        // empty views and shows the spinner; later pages rely on the footer row.
                        if ((fragment.viewModel.queryParams["offset"] ?: "0").toInt() == 0) {
                            fragment.binding!!.emptyText.setGone()
                            fragment.binding!!.emptyImage.setGone()
                            fragment.binding!!.progressBar.setVisible()
                        }
                        fragment.viewModel.isPaidOnly = true
                    }else{
                        if (s.onError!=null){
                            // getContentIfNotHandled yields the error only once, so a repeated
                            // delivery of the same state does nothing here.
                            val value = s.onError!!.getContentIfNotHandled()
                            if (value != null) {
                                if (value is Int && (value == 401 || value == 403)) {
                                    fragment.postToMain { UnauthorizedDueToInvalidToken(0, fragment)() }
                                } else {
                                    s.onError?.getContentIfNotHandled().toString()

                                    fragment.binding!!.progressBar.setGone()
                                    // Remove the load-more footer row
                                    val adapter = fragment.adapter
                                    if (adapter.showLoadMore) {
                                        adapter.showLoadMore = false
                                        val size = adapter.currentList.size
                                        // The flag is cleared before notifying, so the adapter's
                                        // count already excludes the footer that sat at index
                                        // size.
                                        adapter.notifyItemRangeRemoved(size, 1)
                                    }
                                    fragment.viewModel.isPaidOnly = false
                                }
                            }
                        }
                        if (s.onSuccess!=null){
                            fragment.binding!!.progressBar.setGone()
                            val adapter = fragment.adapter
                            if (adapter.showLoadMore) {
                                adapter.showLoadMore = false
                                val size = adapter.currentList.size
                                adapter.notifyItemRangeRemoved(size, 1)
                            }
                            fragment.viewModel.isPaidOnly = false
                            if (!s.onSuccess!!.hasBeenHandled) {

                                val result = s.onSuccess!!.getContentIfNotHandled() as TicketingListResult
                                // PaginationScrollListener kind 0 compares against these. A
                                // missing meta gives 0 for both, and since no row count is below
                                // 0, paging stops.
                                fragment.viewModel.pageLimit = result.meta?.total ?: 0
                                fragment.viewModel.pageOffset = result.meta?.offset ?: 0
                                if ((result.meta?.total ?: 0) > 0) {
                                    // Offset 0 replaces the stored result. Later pages are
                                    // appended in place, and a new wrapper is assigned so
                                    // observers see a changed value: 10 stored plus 10 new gives
                                    // 20 items with the new meta.
                                    if (result.meta?.offset == 0) {
                                        fragment.viewModel.errorTrigger.value = result
                                    } else {
                                        val existingItems =
                                            fragment.viewModel.errorTrigger.value?.ticketingList
                                        val newItems = result.ticketingList

                                        if (newItems != null && existingItems != null) {
                                            existingItems.addAll(newItems)
                                        }
                                        fragment.viewModel.errorTrigger.value =
                                            TicketingListResult(result.meta, existingItems)
                                    }
                                }else{
                                    fragment.binding!!.emptyText.setVisible()
                                    fragment.binding!!.emptyImage.setVisible()
                                }
                            }
                        }

                    }

                }

            }

            else -> {
                val state = o as TicketingListResult?
                val ticketingList = state?.ticketingList
                if (ticketingList != null && ticketingList.isNotEmpty()) {
                    fragment.binding!!.recyclerView.setVisible()
                    // The list is copied because kind 0 keeps growing the stored one with addAll.
                    fragment.adapter.submitList(ArrayList<Any>(ticketingList))
                }
            }
        }
        return Unit
    }
}
