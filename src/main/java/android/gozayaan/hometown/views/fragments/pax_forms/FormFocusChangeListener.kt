package android.gozayaan.hometown.views.fragments.pax_forms

import android.content.Context
import android.gozayaan.hometown.utils.custom_edit_text.CustomTextField
import android.gozayaan.hometown.views.fragments.remittance.home.RemittanceHomeFragment
import android.view.View
import android.view.inputmethod.InputMethodManager
import edittext.CustomEditText
import viewbinding.DomesticCitySelectionBinding

/**
 * One focus listener for several forms; kind picks the branch, and target and listener must have
 * the types that branch casts to.
 * - 2: remittance home amount field (target its DomesticCitySelectionBinding, listener the
 *   RemittanceHomeFragment).
 * - 3: the edit text of a CustomTextField (target the CustomEditText, listener its field), which
 *   hears focus changes through onCleared.
 */
class FormFocusChangeListener(
    val target: Any?,
    val kind: Int,
    val listener: Any?,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            2 -> {
                val amountEditText = (target as DomesticCitySelectionBinding).amountEditText
                if (hasFocus) {
                    // Entering the field puts the cursor after the amount typed so far.
                    amountEditText.setSelection(amountEditText.text?.length ?: 0)
                } else {
                    (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(v.windowToken, 0)
                }
                (listener as RemittanceHomeFragment).updateSendButton()
            }

            else -> {
                (target as CustomEditText).refresh()
                (listener as CustomTextField).onCleared()
            }
        }
    }
}
