/*
 * Applies the remittance history screen's LiveData updates as an ActionCallback, with kind picking
 * the payload. Kind 0 submits a copy of the stored remittance list to the adapter. Kind 1 handles
 * the paged list fetch: it sets isPageLoading while a request runs and clears it and removes the
 * footer on completion. On success it merges the page into currencyOptions and writes total and
 * offset to pendingCount and selectedIndex, which PaginationScrollListener kind 1 reads. Other
 * kinds handle the fetch of one remittance, storing it as the selection and navigating by its
 * collection and disbursement state.
 */
package app.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.remittance.GetRemittanceResult
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.profile.RemittancePreviousTransactionFragment
import android.os.Bundle
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import callbacks.ActionCallback

class RemittanceObserver(val fragment: RemittancePreviousTransactionFragment, val kind: Int) : ActionCallback {
    override fun invoke(value: Any?): Any {
        when(this.kind){
            0 -> {
                val list = value as ArrayList<RemittanceItem>?
                if (list != null) {
                    // The copy keeps the adapter's list apart from currencyOptions, which kind 1
                    // extends in place with addAll.
                    fragment.adapter.submitList(ArrayList(list))
                }
            }
            1 -> {
                val item = value as LiveDataState?
                item?.let { s ->

                    if (s.isInProgress) {

                        // selectedIndex 0 means the first page is loading, so only then is the
                        // full-screen spinner shown; later pages show the footer row instead.
                        if (fragment.viewModel.selectedIndex == 0) {
                            fragment.binding?.progressBar?.setVisible()
                        }
                        // isPageLoading is the in-flight flag read by PaginationScrollListener kind
                        // 1. It is set here and cleared on both error and success.
                        fragment.viewModel.isPageLoading = true

                    } else {
                        if (s.onError != null) {
                            fragment.binding?.progressBar?.setGone()
                            // Remove the load-more footer row
                            val adapter = fragment.adapter
                            if (adapter.showFooter) {
                                adapter.showFooter = false
                                // The flag is cleared before notifying, so the adapter's count
                                // already excludes the footer that sat at index size after the
                                // data.
                                val size = adapter.currentList.size
                                adapter.notifyItemRangeRemoved(size, 1)
                            }
                            fragment.viewModel.isPageLoading = false
                            // The error content is read only once. A 401 or 403 code hands
                            // RemittancePreviousActions kind 1 to the fragment, and other errors
                            // get only the cleanup above.
                            val value = s.onError?.getContentIfNotHandled()
                            if (value != null) {
                                if (value is Int && (value == 401 || value == 403)) {
                                    fragment.handleAction(RemittancePreviousActions(fragment, 1))
                                }
                            }

                        } else if (s.onSuccess != null) {
                            fragment.binding?.progressBar?.setGone()
                            val adapter = fragment.adapter
                            if (adapter.showFooter) {
                                adapter.showFooter = false
                                val size = adapter.currentList.size
                                adapter.notifyItemRangeRemoved(size, 1)
                            }
                            fragment.viewModel.isPageLoading = false
                            // hasBeenHandled keeps the same success from being applied twice.
                            if (!s.onSuccess!!.hasBeenHandled) {

                                val result = (s.onSuccess?.getContentIfNotHandled()) as GetRemittanceResult

                                // Offset 0 replaces the list with this page, and a missing meta or
                                // offset falls to the else branch and appends. For example, 10
                                // stored items and a page of 10 at offset 10 leave 20, and
                                // reassigning the same list notifies currencyOptions observers.
                                if (result.meta != null && result.meta.offset != null && result.meta.offset == 0) {
                                    fragment.viewModel.currencyOptions.value = result.gatewayList
                                } else {

                                    val existingItems = fragment.viewModel.currencyOptions.value
                                    val newItems = result.gatewayList

                                    existingItems?.addAll(newItems)
                                    fragment.viewModel.currencyOptions.value =
                                        existingItems
                                }

                                fragment.viewModel.remittanceQuery.value = null

                                // Total and offset feed PaginationScrollListener kind 1. With
                                // total 25 and offset 10, pendingCount 25 exceeds a 20-row list,
                                // so scrolling near the end moves selectedIndex to 20 and fetches
                                // again.
                                fragment.viewModel.pendingCount =
                                    result.meta?.total ?: 0
                                fragment.viewModel.selectedIndex =
                                    result.meta?.offset ?: 0

                                // The empty text is decided only for the first page, where
                                // selectedIndex is 0 after the assignment above. A null or empty
                                // list shows it.
                                if (fragment.viewModel.selectedIndex == 0) {
                                    // Empty data
                                    if (result.gatewayList.isNullOrEmpty()) {

                                        fragment.binding!!.emptyText.setVisible()
                                    } else {
                                        fragment.binding!!.emptyText.setGone()
                                    }
                                }

                            }
                        }
                    }

                }
            }
            else->{
                val state = value as LiveDataState?
                state?.let { s ->
                    if (s.isInProgress) {
                        // The spinner shows on every request here, unlike kind 1, which shows it
                        // only for the first page.
                        fragment.binding?.progressBar?.setVisible()
                    } else {
                        if (s.onError != null) {

                            val value = s.onError?.getContentIfNotHandled()
                            if (value != null) {
                                // A 401 or 403 passes RemittancePreviousActions kind 0 to the
                                // fragment, and any other error hides the spinner. An error
                                // already consumed gives null, so nothing is done.
                                if (value is Int && (value == 401 || value == 403)) {
                                    fragment.handleAction(RemittancePreviousActions(fragment, 0))
                                } else {
                                    fragment.binding?.progressBar?.setGone()
                                }
                            }

                        } else if (s.onSuccess != null) {
                            if (!s.onSuccess!!.hasBeenHandled) {

                                fragment.binding?.progressBar?.setGone()
                                // The success content is cast to a single RemittanceItem, and any
                                // other type throws ClassCastException.
                                val result = s.onSuccess?.getContentIfNotHandled() as RemittanceItem
                                // The selection is written both to the view model field and to
                                // stateHandle under selected_remittance_by_id, and then
                                // remittanceDetailLive is set back to null.
                                fragment.viewModel.selectedRemittance = result
                                fragment.viewModel.stateHandle["selected_remittance_by_id"] = result
                                fragment.viewModel.remittanceDetailLive.value = null

                                // Status comparisons ignore case, and a null status or selection
                                // makes both false. isCollectionInProgress is true for
                                // COLLECTION_FAILED.
                                val isCollectionInitiated =
                                    fragment.viewModel.selectedRemittance?.status.equals(
                                        "COLLECTION_INITIATED", true
                                    )
                                val isCollectionInProgress =
                                    fragment.viewModel.selectedRemittance?.status.equals(
                                        "COLLECTION_FAILED", true
                                    )
                                // A remittance with no collection leads to no navigation, and only
                                // the selection above is stored.
                                val isCollectionNotInitiated =
                                    fragment.viewModel.selectedRemittance?.collection == null
                                val isDisbursementSuccess =
                                    fragment.viewModel.selectedRemittance?.isDisbursementSuccess
                                        ?: false
                                val isInProgress =
                                    fragment.viewModel.selectedRemittance?.isDisbursementInProgress
                                        ?: false

                                if (!isCollectionNotInitiated) {
                                    // Branches are tried in order and only the first true one
                                    // runs, so COLLECTION_INITIATED wins over the disbursement
                                    // flags even when those are true.
                                    when {
                                        isCollectionInitiated -> {
                                            // getNavController may give null, and then no
                                            // navigation happens.
                                            fragment.getNavController()?.let {
                                                a_2.w(it, R.id.paymentFragment, null)
                                            }
                                        }

                                        isCollectionInProgress -> {

                                            val gateway =
                                                fragment.viewModel.selectedRemittance?.collection?.gateway
                                            // Both known gateways open the same pending-status
                                            // destination with isPending false, isFromHome true
                                            // and isFromRemittance true. Only isFromPaynow
                                            // differs, true for HITPAY. Any other gateway
                                            // navigates nowhere.
                                            when (gateway) {
                                                "BANK_TRANSFER" -> {
                                                    fragment.getNavController()?.navigate(
                                                        R.id.action_remittancePreviousTransactionFragment_to_paymentPendingStatus,
                                                        Bundle().apply {
                                                            putBoolean("isPending", false)
                                                            putBoolean("isFromHome", true)
                                                            putBoolean("isFromPaynow", false)
                                                            putBoolean("isFromRemittance", true)
                                                        },
                                                        null
                                                    )
                                                }

                                                "HITPAY" -> {
                                                    fragment.getNavController()?.navigate(
                                                        R.id.action_remittancePreviousTransactionFragment_to_paymentPendingStatus,
                                                        Bundle().apply {
                                                            putBoolean("isPending", false)
                                                            putBoolean("isFromHome", true)
                                                            putBoolean("isFromPaynow", true)
                                                            putBoolean("isFromRemittance", true)
                                                        },
                                                        null
                                                    )
                                                }
                                            }
                                        }

                                        // isInProgress and isDisbursementSuccess make the same
                                        // call with the same destination id, so only their order
                                        // after the collection checks matters.
                                        isInProgress -> {
                                            fragment.getNavController()?.let {
                                                a_2.w(it, 2131361980, null)
                                            }
                                        }

                                        isDisbursementSuccess -> {
                                            fragment.getNavController()?.let {
                                                a_2.w(it, 2131361980, null)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Unit satisfies ActionCallback's Any return for every kind.
        return Unit
    }
}
