/*
 * Applies one search edit. It holds the fragment and its binding, and RemittanceOtherBankSearchJob
 * creates it and calls update on the main thread. update reuses the fragment's own updateBankList,
 * so filtering follows the same path as onResume.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.content.Context
import android.gozayaan.hometown.base_classes.BaseFragment
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import bindings.DayItemBinding

class RemittanceOtherBankSearchUpdate(
    private val fragment: RemittanceOtherBankFragment,
    private val binding: DayItemBinding
) {
    // Refreshes the bank list and hides the keyboard once a search term was entered.
    fun update() {
        fragment.updateBankList()
        // isAdded is checked before requireActivity, which would throw on a detached fragment. An
        // empty query, such as after clearing the field, leaves the keyboard open.
        if ((binding.searchInput as AppCompatEditText).text.toString().isNotEmpty() && fragment.isAdded) {
            val activity = fragment.requireActivity()
            val inputMethodManager = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager

            // The keyboard is hidden only when the input method manager reports itself active.
            if (inputMethodManager.isActive) {
                BaseFragment.hideKeyboard(activity)
            }
        }
    }
}
