package holders

import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.views.fragments.remittance.RemittanceOtherBankFragment
import androidx.recyclerview.widget.RecyclerView
import app.databinding.wrapper.ButtonBinding
import app.ui2.RemittanceAdapter
import bindings.KycVerificationTypeBinding

/**
 * A bank in the bank search list. Tapping it makes it the selected bank: the list redraws with it
 * highlighted, and the screen shows its name and enables continue.
 */
class CareerViewHolder(val adapter: RemittanceAdapter, val binding: KycVerificationTypeBinding) :
    RecyclerView.ViewHolder(binding.rootLayout) {
    init {
        binding.rootLayout.setOnClickListener {
            val bank = adapter.titles.getOrNull(bindingAdapterPosition) as RemittanceBankItem? ?: return@setOnClickListener
            val fragment = adapter.fragment as RemittanceOtherBankFragment
            fragment.viewModel.setSelectedBank(bank)
            fragment.updateBankList()
            fragment.updateBankNameView()
            fragment.binding?.let { setEnabledWithAlpha((it.buttonBinding as ButtonBinding).button, true) }
        }
    }
}
