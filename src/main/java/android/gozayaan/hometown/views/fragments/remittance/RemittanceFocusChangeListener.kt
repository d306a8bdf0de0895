/*
 * Reacts to focus changes in several screens, with the integer type deciding which target is
 * updated. The target is cast to the class each kind expects, so type and target must be paired
 * correctly when the listener is built. Kinds 0 and 1 ask a remittance fragment to refresh its
 * views. Kind 2 hides the keyboard once a group of fields has lost focus, and kind 5 switches the
 * phone list border. Any other kind switches the end icon of the partial payment amount field.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.views.fragments.login.PhoneFragment
import android.gozayaan.hometown.views.fragments.payment.PartialPaymentAmountBottomSheetFragment
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * If the type does not match the target's class, the first focus change throws ClassCastException.
 */
class RemittanceFocusChangeListener(private val type: Int, private val target: Any) :
    View.OnFocusChangeListener {
    override fun onFocusChange(
        v: View,
        hasFocus: Boolean
    ) {
        when (type) {

            0 -> {
                // Kinds 0 and 1 ignore hasFocus and refresh on both gaining and losing focus.
                with(target as RemittanceBankFormFragment) {
                    updateEndIcon()
                    updateConfirmButton()
                }
            }

            1 -> {
                with(target as RemittanceMobileBankingFragment) {
                    updateInputEndIcon()
                    updateInputFocusState()
                    updateBottomViewVisibility()
                }
            }

            2 -> {
                @Suppress("UNCHECKED_CAST")
                val editTextList = target as Array<EditText>
                // This returns early while any field in the array holds focus, so the keyboard is
                // hidden only after focus has left the whole group; an empty array never returns
                // early.
                if (editTextList.any { it.hasFocus() }) {
                    return
                }
                // None of the fields holds focus any more, so the keyboard is hidden
                val windowInsetsController = ViewCompat.getWindowInsetsController(v)
                // InputMethodManager is the fallback when the view has no insets controller, and
                // flags 0 requests a plain hide.
                if (windowInsetsController != null) {
                    windowInsetsController.hide(WindowInsetsCompat.Type.ime())
                } else {
                    ContextCompat.getSystemService(v.context, InputMethodManager::class.java)
                        ?.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }

            // Kinds 3 and 4 were the Material text field's own end-icon and dropdown focus
            // listeners; the served Material library installs those itself, so nothing here
            // builds them.
            5 -> {
                with(target as PhoneFragment) {
                    val list = binding!!.list as LinearLayout
                    // Only kind 5 reads hasFocus; the focused and unfocused states pick different
                    // stroke drawables.
                    if (hasFocus) {
                        list.setBackgroundResource(R.drawable.rectangle_stroke_primary)
                    } else {
                        list.setBackgroundResource(R.drawable.rectangle_stroke_custom_primary_transparent)
                    }
                }
            }

            else -> {
                val binding = (target as PartialPaymentAmountBottomSheetFragment).binding!!
                // This checks amountInput's own focus rather than v, so the icon follows the
                // amount field whichever view fired the event.
                if (binding.amountInput.hasFocus()) {
                    binding.endIcon.setImageResource(R.drawable.ic_info_primary_v2)
                } else {
                    binding.endIcon.setImageResource(R.drawable.ic_submit_arrow_primary)
                }
            }
        }
    }
}
