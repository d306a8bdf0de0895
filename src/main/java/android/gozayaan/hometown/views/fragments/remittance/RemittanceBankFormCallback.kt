/*
 * Handles results delivered to the bank form fragment, and the integer index given at construction
 * chooses which kind of result is expected. Index 0 takes a branch list, fills the branch dropdown
 * with the names and stores the branch at the fragment's selectedIndex. Index 1 follows a branch
 * list load, and any other index follows a contact save that ends by navigating on. For the load
 * and the save, the progress bar is shown while the work runs and hidden once it ends. A 401 or
 * 403 error code passes a retry action tagged 0 or 1 to handleSessionExpired.
 */
package android.gozayaan.hometown.views.fragments.remittance

import t.ReasonSpinnerAdapter
import callbacks.ActionCallback
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.remittance.RemittanceBankBranchItem
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar

/**
 * The index is fixed for the life of the callback, so each kind of result needs its own instance;
 * the fragment supplies the binding, the view model and selectedIndex.
 */
class RemittanceBankFormCallback(
    private val fragment: RemittanceBankFormFragment,
    private val index : Int
) : ActionCallback {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: Any?): Any? {
        when(index){
            0 -> {
                // A null or empty list skips the whole branch and leaves the adapter and the
                // selection as they were.
                val input = data as ArrayList<RemittanceBankBranchItem>?
                if (!input.isNullOrEmpty()) {
                    val context = fragment.requireContext()
                    val names = ArrayList<String?>()
                    for (item in input) {
                        // Items whose name is null or empty are dropped, so adapter positions
                        // count only named branches: names A, "" and B give the list [A, B], and
                        // position 1 is B.
                        if (!item.name.isNullOrEmpty()) {
                            item.name?.let { names.add(it) }
                        }
                    }
                    fragment.branchAdapter =
                        ReasonSpinnerAdapter(
                            context,
                            names,
                            fragment.selectedIndex
                        )

                    (fragment.binding!!.h as AutoCompleteTextView).setAdapter(fragment.branchAdapter)
                    // The selection is looked up in the view model's bankBranchListLive after
                    // filterNamedBranches, not in the list passed in, and getOrNull gives null for
                    // an index past the end, such as 2 when two branches remain.
                    val viewModel = fragment.viewModel
                    val branches =
                        fragment.viewModel.bankBranchListLive.value as ArrayList<RemittanceBankBranchItem>?
                    val selectedBranch = if (branches != null) {
                        RemittanceBankFormFragment.filterNamedBranches(branches)
                            .getOrNull(fragment.selectedIndex)
                    } else {
                        null
                    }
                    viewModel.selectedBankBranch = selectedBranch
                    // The same branch, or null, is written to both the field and stateHandle under
                    // this key, so the two stay equal.
                    viewModel.stateHandle["remittance_selected_bank_branch_state_handle"] = selectedBranch
                    // This runs last, after both stores of the selection.
                    fragment.updateBranchField()
                }

            }
            1-> {
                // A null state returns at once and changes nothing.
                val state = data as LiveDataState? ?: return Unit
                if (state.isInProgress) {
                    fragment.binding?.let { (it.f as ProgressBar).setVisible() }

                } else if (state.onError != null) {
                    fragment.binding?.let { (it.f as ProgressBar).setGone() }
                    // The bar is hidden whatever the error is; only an Int code of 401 or 403
                    // starts session handling, with a retry action tagged 0.
                    val errorCode = state.onError!!.contentIfNotHandled
                    if (errorCode != null && errorCode is Int) {
                        if (errorCode == 401 || errorCode == 403) {
                            fragment.handleSessionExpired(RemittanceBankFormRetryAction(fragment, 0))
                        }
                    }

                } else if (state.onSuccess != null) {
                    fragment.binding?.let { (it.f as ProgressBar).setGone() }

                    // The hasBeenHandled check keeps a state that is delivered again from
                    // re-sorting and re-posting the same list.
                    if (!state.onSuccess!!.hasBeenHandled) {
                        val successData =
                            state.onSuccess!!.contentIfNotHandled as ArrayList<RemittanceBankBranchItem>
                        // Sorts in place by name, with null names first: names C, A and null come
                        // out as null, A, C.
                        successData.sortBy {
                            it.name
                        }
                        fragment.viewModel.bankBranchLive.value = successData
                        // The earlier branch selection is cleared whenever a new list is posted.
                        fragment.viewModel.bankBranchSelectLive.value = null
                    }
                }
            }
            else -> {
                val state = data as LiveDataState? ?: return Unit
                if (state.isInProgress) {
                    fragment.binding?.let { (it.f as ProgressBar).setVisible() }

                } else if (state.onError != null) {
                    // Unlike index 1, the bar is hidden here only when the error code is non-null.
                    val errorCode = state.onError!!.contentIfNotHandled
                    if (errorCode != null) {
                        fragment.binding?.let { (it.f as ProgressBar).setGone() }
                        if (errorCode is Int) {
                            if (errorCode == 401 || errorCode == 403) {
                                // The retry action is tagged 1 here, against 0 for the branch
                                // load.
                                fragment.handleSessionExpired(RemittanceBankFormRetryAction(fragment, 1))
                            }
                        }
                    }

                } else if (state.onSuccess != null && !state.onSuccess!!.hasBeenHandled) {
                    fragment.binding?.let { (it.f as ProgressBar).setGone() }
                    val savedContact =
                        state.onSuccess!!.contentIfNotHandled as RemittanceContactItemResult
                    val viewModel = fragment.viewModel
                    // The saved contact goes to both the field and stateHandle, and the contact
                    // search result is then cleared.
                    viewModel.savedContact = savedContact
                    viewModel.stateHandle["remittance_save_contact_state_handle"] = savedContact
                    fragment.viewModel.contactSearchLive.value = null
                    // If there is no nav controller, the contact is still stored but no navigation
                    // happens.
                    fragment.getNavController()?.let {
                        androidx.privacysandbox.ads.adservices.java.internal.a_2.w(
                            it,
                            R.id.remittance_fragment,
                            null
                        )
                    }
                }
            }
        }
        // Every path returns Unit, including the early returns on a null state.
        return Unit
    }

}
