/*
 * Drives scroll-triggered behaviour for several screens from one RecyclerView.OnScrollListener,
 * with kind picking the branch and target supplying the screen it acts on. For the two paging
 * kinds, a scroll-state change near the end of the list moves the view model's offset forward by
 * 10, shows a footer row and starts the next fetch. The matching observer later clears the
 * in-flight flag, removes the footer and writes the server's offset and total back, and no new
 * page can be requested until it does. Only kind 3 uses onScrolled.
 */
package app.actions

import android.gozayaan.hometown.views.fragments.profile.PreviousBookingFragment
import android.gozayaan.hometown.views.fragments.profile.RemittancePreviousTransactionFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.SearchResultFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.FastScrollerPosition
import com.kizitonwose.calendarview.CalendarView

/**
 * The behaviour is chosen by kind. Kind 0 pages PreviousBookingFragment and kind 1 pages
 * RemittancePreviousTransactionFragment. Kind 2 marks SearchResultFragment as scrolled, and kind 4
 * reacts to idle on a CalendarView. Kind 3 works in onScrolled on a fast scroller. The target must
 * match the kind, or the cast throws.
 */
class PaginationScrollListener(
    val kind: Int,
    val target : Any
) : RecyclerView.OnScrollListener() {
    /**
     * Called when the scroll state changes (idle, dragging, settling), not for each step of
     * movement, so the paging checks run only when a scroll starts, flings or stops.
     */
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when(this.kind){
            0 -> {
                val fragment = (this.target as PreviousBookingFragment)
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    // Starting a drag takes focus from whichever view in the activity holds it,
                    // and the ?. skips this when nothing is focused.
                    fragment.requireActivity().currentFocus?.clearFocus()
                }
                // itemCount is compared with the server total below, and is null only when no
                // layout manager is attached, which skips paging.
                val pagination = recyclerView.layoutManager?.itemCount
                val position = (fragment.binding!!.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // The second-to-last stored item is the near-end threshold: with 20 tickets
                // lastIndex is 18, so showing row 18 or 19 counts as the end. With no stored list
                // it is -1, which every position reaches, even the -1 given for an empty list.
                val lastIndex = fragment.viewModel.errorTrigger.value?.ticketingList?.let { it.size - 2 } ?: -1
                if (pagination != null) {
                    val isLastItem = position >= lastIndex

                    // A page is requested only if the end is in view, the total (pageLimit)
                    // exceeds the rows shown, no request is in flight (isPaidOnly false) and the
                    // network is up.
                    if (isLastItem && fragment.viewModel.pageLimit > pagination && !fragment.viewModel.isPaidOnly && fragment.utils.isNetworkAvailable()) {

                        // Pages are 10 long. With pageLimit 25: offset 0 becomes 10 and fetches,
                        // then 10 becomes 20, then at 20 calOrder is 30, above 25, so the offset
                        // is pinned to 25.
                        val calOrder: Int = fragment.viewModel.pageOffset+10

                        if (fragment.viewModel.pageOffset != fragment.viewModel.pageLimit) {

                            val adapter = fragment.adapter
                            if (calOrder > fragment.viewModel.pageLimit) {
                                fragment.viewModel.pageOffset = fragment.viewModel.pageLimit
                                // Add the load-more footer row
                                if (!adapter.showLoadMore) {
                                    // The flag is set before notifying, so the adapter already
                                    // counts the extra row at index size, just after the data. The
                                    // guard stops a second footer while one is showing.
                                    adapter.showLoadMore = true
                                    val size = adapter.currentList.size
                                    adapter.notifyItemRangeInserted(size, 1)
                                }
                                fragment.fetchBookings()
                            } else if (fragment.viewModel.pageOffset + 10 < fragment.viewModel.pageLimit) {
                                fragment.viewModel.pageOffset += 10
                                if (!adapter.showLoadMore) {
                                    adapter.showLoadMore = true
                                    val size = adapter.currentList.size
                                    adapter.notifyItemRangeInserted(size, 1)
                                }
                                fragment.fetchBookings()
                            } else {
                                fragment.viewModel
                            }

                        }
                        // Marked in flight so later scroll events do nothing until
                        // PreviousBookingObserver clears the flag.
                        fragment.viewModel.isPaidOnly = true
                    }
                }
            }
            1 -> {
                val fragment = (this.target as RemittancePreviousTransactionFragment)
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    fragment.requireActivity().currentFocus?.clearFocus()
                }
                val pagination = recyclerView.layoutManager?.itemCount
                val position = (fragment.binding!!.recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                val items = fragment.viewModel.currencyOptions.value
                // Same near-end threshold as kind 0, taken from the stored currencyOptions list.
                val isLastItem = position >= (if (items != null) items.size - 2 else -1)
                // This uses the same scheme as kind 0. pendingCount plays the limit, selectedIndex
                // plays the offset, and isPageLoading is the in-flight flag.
                if (pagination != null && isLastItem && fragment.viewModel.pendingCount > pagination && !fragment.viewModel.isPageLoading && fragment.utils.isNetworkAvailable()) {
                    if (fragment.viewModel.selectedIndex != fragment.viewModel.pendingCount) {
                        val calOrder: Int = fragment.viewModel.selectedIndex + 10
                        val adapter = fragment.adapter
                        if (calOrder > fragment.viewModel.pendingCount) {
                            fragment.viewModel.selectedIndex = fragment.viewModel.pendingCount
                            if (!adapter.showFooter) {
                                adapter.showFooter = true
                                val size = adapter.currentList.size
                                adapter.notifyItemRangeInserted(size, 1)
                            }
                            fragment.fetchTransactions()
                        } else if (fragment.viewModel.selectedIndex + 10 < fragment.viewModel.pendingCount) {
                            fragment.viewModel.selectedIndex += 10
                            if (!adapter.showFooter) {
                                adapter.showFooter = true
                                val size = adapter.currentList.size
                                adapter.notifyItemRangeInserted(size, 1)
                            }
                            fragment.fetchTransactions()
                        } else {
                            fragment.viewModel
                        }
                    }
                    fragment.viewModel.isPageLoading = true
                }
            }
            // Any state change, including a programmatic scroll settling, sets hasScrolled;
            // nothing here resets it.
            2 -> {
                (this.target as SearchResultFragment).hasScrolled = true
            }
            4 -> {
                // 0 is RecyclerView.SCROLL_STATE_IDLE. The calendar (stubs/) has no month-scroll
                // listener to tell, and nothing in the app builds this kind.
                if (newState == 0) {
                }
            }
            else ->{}
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        when(this.kind){
            3 -> {
                // Offsets are read fresh from the RecyclerView on each callback rather than summed
                // from dx and dy.
                val horizontalOffset = recyclerView.computeHorizontalScrollOffset()
                val verticalOffset = recyclerView.computeVerticalScrollOffset()
                // The fast scroller shows a bar on an axis only when its content range exceeds the
                // view extent, and moves the thumbs to the new offsets.
                FastScrollerPosition.update(this.target, horizontalOffset, verticalOffset)
            }
            else ->{}
        }
    }
}
