/*
 * Handles dropdown item clicks for three pickers, chosen by kind. Kind 0 is the source list and
 * kind 1 the send-reason list, both on the send-reason fragment. Any other kind is the branch list
 * on the bank form fragment. Each branch ignores negative positions, marks the clicked position in
 * its adapter and refreshes it, and stores the choice in the view model and its state handle. It
 * then moves the dropdown's list selection and scrollbar to the same index. The fragment is cast
 * per kind, so a kind that does not match the fragment throws ClassCastException.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.remittance.RemittanceBankBranchItem
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView

class RemittanceItemClickListener(
    private val fragment: RemittanceBaseFragment,
    private val kind: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        when (kind) {
            0 -> {
                // A negative position leaves all state unchanged.
                if (p2 >= 0) {
                    val it = fragment as RemittanceSendReasonFragment
                    it.remittanceSourceAdapter.apply {
                        selectedIndex = p2
                        notifyDataSetChanged()
                    }
                    it.viewModel.apply {
                        sendSource = p2
                        // The same index is also kept in the state handle, under a key separate
                        // from the send-reason key.
                        stateHandle["remittance_create_source_state_handle"] = p2
                    }
                    it.binding!!.sourceDropdown.listSelection = p2
                    it.binding!!.sourceDropdown.verticalScrollbarPosition = p2
                }
            }
            1 -> {
                if (p2 >= 0) {
                    val it = fragment as RemittanceSendReasonFragment
                    it.remittanceSendReasonAdapter.apply {
                        selectedIndex = p2
                        notifyDataSetChanged()
                    }
                    it.viewModel.apply {
                        sendReason = p2
                        // Stored under its own key, so the source and reason choices never
                        // overwrite each other.
                        stateHandle["remittance_create_send_reason_state_handle"] = p2
                    }
                    it.binding!!.sendReasonDropdown.listSelection = p2
                    it.binding!!.sendReasonDropdown.verticalScrollbarPosition = p2
                }
            }
            else -> {
                if (p2 >= 0) {
                    val it = fragment as RemittanceBankFormFragment
                    // branchAdapter is nullable; when it is absent only the adapter update is
                    // skipped, and everything below still runs.
                    it.branchAdapter?.apply {
                        selectedIndex = p2
                        notifyDataSetChanged()
                    }
                    // The fragment keeps its own copy of the index alongside the adapter's.
                    it.selectedIndex = p2
                    (it.binding!!.h as AutoCompleteTextView).listSelection = p2
                    (it.binding!!.h as AutoCompleteTextView).verticalScrollbarPosition = p2
                    // The position indexes the list returned by filterNamedBranches, not the raw
                    // branch list. If filtering drops the entry at raw index 0, position 0 maps to
                    // the raw entry at index 1, so the adapter must show the same filtered list.
                    val branches = it.viewModel.bankBranchLiveAlias.value
                    it.viewModel.selectedBankBranch = if (branches != null) {
                        RemittanceBankFormFragment
                            .filterNamedBranches(branches)
                            .getOrNull(p2) as RemittanceBankBranchItem?
                    } else {
                        // With no branch data loaded, or a position past the end of the filtered
                        // list (getOrNull), the selected branch becomes null.
                        null
                    }
                    it.viewModel.apply {
                        stateHandle["remittance_selected_bank_branch_state_handle"] = selectedBankBranch
                    }
                    // Called only after selectedBankBranch and its state handle copy are set.
                    it.updateConfirmButton()
                    it.updateBranchField()
                }
            }
        }
    }
}
