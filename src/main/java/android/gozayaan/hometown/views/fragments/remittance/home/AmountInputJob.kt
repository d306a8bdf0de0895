/*
 * Checks the amount typed into the fragment's amount field and updates the fragment's result views
 * to match. Amounts from 1 to 10000 show the loader and request a new dollar-rate quote. Blank
 * amounts, text that is not a whole number, amounts below 1 and amounts above 10000 cancel the
 * repository's pending job and hide the results. Every branch ends by refreshing the fee section,
 * so the limit styling follows the current text.
 */
package android.gozayaan.hometown.views.fragments.remittance.home

import android.gozayaan.hometown.data.models.local.DollarRateQuery
import android.gozayaan.hometown.utils.show as setVisible
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewbinding.DomesticCitySelectionBinding

class AmountInputJob(
    private val fragment: RemittanceHomeFragment,
    private val binding: DomesticCitySelectionBinding
) {
    /** Runs the amount check on the main thread, in the fragment's scope (the typing timer's thread can't touch views). */
    fun start() {
        fragment.lifecycleScope.launch(Dispatchers.Main) { run() }
    }

    fun run() {
        // Text such as "12.5" or "abc" becomes 0 here and falls through to the cancel-and-hide
        // branch.
        val amount = fragment.getAmountText().let {
            if (it.isNullOrBlank()) 0 else it.toIntOrNull() ?: 0
        }
        if (!fragment.getAmountText().isNullOrBlank() && amount >= 1) {
            if (amount > 10000) {
                fragment.updateFeeSection()
                fragment.viewModel.repository.cancelJob()
                fragment.hideResults()
            } else {
                binding.loaderBar.setVisible()

                fragment.updateFeeViews()
                fragment.fetchDollarRate(DollarRateQuery(amount = fragment.getAmountText()?.toFloatOrNull()?.toInt() ?: 0))
                with(fragment.binding) {
                    amountEditText.setSelection(amountEditText.text?.length ?: 0)
                }
            }
        } else {
            fragment.viewModel.repository.cancelJob()
            fragment.hideResults()
        }
        fragment.updateFeeSection()
    }
}
