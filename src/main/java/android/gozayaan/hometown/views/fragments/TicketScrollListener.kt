package android.gozayaan.hometown.views.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * branch 0 pages the upcoming list and other branches the completed one; both apply the same
 * rule to the list they are attached to.
 */
class TicketScrollListener(
    private val fragment: TicketFragment,
    private val branch: Int
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (branch) {
            0 -> {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    // Dragging clears focus from the focused view.
                    fragment.requireActivity().currentFocus?.clearFocus()
                }
                val totalItemCount = recyclerView.layoutManager?.itemCount
                val lastItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Near the end means lastItem is within 2 of the count. With 20 items, 18 or 19
                // qualify.
                val visibleItems = lastItem >= (totalItemCount?.minus(2) ?: -1)
                // Loads only while tickets are left to load and no fetch is running (this list shows
                // a row for each flight, so its row count can't be set against the ticket total).
                // Setting isPaidOnly blocks repeats until the observer clears it.
                if (totalItemCount != null && visibleItems && !fragment.ticketViewModel.allCompletedTicketsLoaded && !fragment.ticketViewModel.isPaidOnly) {
                    if (fragment.utils.isNetworkAvailable()) {
                        fragment.loadNextPage()
                        fragment.ticketViewModel.isPaidOnly = true
                    }
                }
            }
            else -> {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    fragment.requireActivity().currentFocus?.clearFocus()
                }
                val totalItemCount = recyclerView.layoutManager?.itemCount
                val lastItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                val visibleItems = lastItem >= (totalItemCount?.minus(2) ?: -1)
                if (totalItemCount != null && visibleItems && fragment.ticketViewModel.pageLimit > totalItemCount && !fragment.ticketViewModel.isPaidOnly) {
                    if (fragment.utils.isNetworkAvailable()) {
                        fragment.loadNextPage()
                        fragment.ticketViewModel.isPaidOnly = true
                    }
                }
            }
        }
    }
}
