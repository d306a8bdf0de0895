package android.gozayaan.hometown.views.fragments

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * branch 0 pages recyclerView and other branches page loadingBar; both apply the same rule.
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
                val totalItemCount = recyclerView.layoutManager?.O()
                val lastItem = (fragment.binding!!.recyclerView.layoutManager as LinearLayoutManager).Y0()
                // Near the end means lastItem is within 2 of the count. With 20 items, 18 or 19
                // qualify.
                val visibleItems = lastItem >= (totalItemCount?.minus(2) ?: -1)
                // Loads only if pageLimit exceeds the items shown and no fetch is running. Setting
                // isPaidOnly blocks repeats until the observer clears it.
                if (totalItemCount != null && visibleItems && fragment.getTicketViewModel().pageLimit > totalItemCount && !fragment.getTicketViewModel().isPaidOnly) {
                    if (fragment.getNetworkChecker().isOnline()) {
                        fragment.loadNextPage()
                        fragment.getTicketViewModel().isPaidOnly = true
                    }
                }
            }
            else -> {
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    fragment.requireActivity().currentFocus?.clearFocus()
                }
                val totalItemCount = recyclerView.layoutManager?.O()
                val lastItem = (fragment.binding!!.loadingBar.layoutManager as LinearLayoutManager).Y0()
                val visibleItems = lastItem >= (totalItemCount?.minus(2) ?: -1)
                if (totalItemCount != null && visibleItems && fragment.getTicketViewModel().pageLimit > totalItemCount && !fragment.getTicketViewModel().isPaidOnly) {
                    if (fragment.getNetworkChecker().isOnline()) {
                        fragment.loadNextPage()
                        fragment.getTicketViewModel().isPaidOnly = true
                    }
                }
            }
        }
    }
}
