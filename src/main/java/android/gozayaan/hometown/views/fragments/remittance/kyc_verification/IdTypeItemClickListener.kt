/*
 * Reacts to a pick in the ID type list of the manual verification form. The chosen row is looked
 * up by position in RemittanceIdType.idTypeList. For the two known labels, it clears the number
 * field when the type changes, sets that field's hint, and records the label in the shared
 * selectedType reference and in the subtitle. Any other label only changes the hint.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.data.models.local.remittance.RemittanceIdType
import android.gozayaan.hometown.utils.custom_edit_text.CustomTextField
import android.view.View
import android.widget.AdapterView
import kotlin.jvm.internal.Ref
import viewbinding.FormBinding

class IdTypeItemClickListener(
    val fragment: RemittanceKycManualVerificationFormFragment,
    val selectedType: Ref.ObjectRef<String?>,
    val binding: FormBinding
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val binding = this.binding
        fragment.apply {
            // This is called before selectedType is updated, so it sees the state from before this
            // pick.
            updateSubmitButton()
            // position is used directly as an index, so it must be valid for idTypeList.
            when (RemittanceIdType.idTypeList[position]) {
                "Work Permit" -> {
                    // The field is cleared only on a change, so an entered number survives when
                    // the same type is picked again.
                    if (selectedType.element != getString(2132017454)) {
                        (binding.header as CustomTextField).setText(null)
                    }
                    (binding.header as CustomTextField).setHint(getString(2132017455))
                    selectedType.element = getString(2132017454)
                    binding.subtitle.text = selectedType.element
                }

                "Passport Number" -> {
                    if (selectedType.element != getString(2132017829)) {
                        (binding.header as CustomTextField).setText(null)
                    }
                    (binding.header as CustomTextField).setHint(getString(2132017832))
                    selectedType.element = getString(2132017829)
                    binding.subtitle.text = selectedType.element
                }

                else -> {
                    (binding.header as CustomTextField).setHint(getString(2132018189))
                }
            }
        }
    }
}
