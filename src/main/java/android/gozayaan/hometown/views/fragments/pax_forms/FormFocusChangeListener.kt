package android.gozayaan.hometown.views.fragments.pax_forms

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import i.TextFieldListener
import viewbinding.DomesticCitySelectionBinding

/**
 * A focus listener shared by several fields; kind picks the branch, and target and owner must have
 * the types that branch casts to.
 */
class FormFocusChangeListener(
    private val target: Any?,
    private val kind: Int,
    private val owner: Any?,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (kind) {
            // The remittance home amount field (target: the screen's binding, owner: the
            // fragment). Entering the field puts the cursor after the amount; leaving it hides
            // the keyboard.
            2 -> {
                val amountEditText = (target as DomesticCitySelectionBinding).amountEditText
                if (hasFocus) {
                    amountEditText.setSelection(amountEditText.text?.length ?: 0)
                } else {
                    // Without a window there is no insets controller; the token hides it then.
                    val windowInsetsController = ViewCompat.getWindowInsetsController(amountEditText)
                    if (windowInsetsController != null) {
                        windowInsetsController.hide(WindowInsetsCompat.Type.ime())
                    } else {
                        ContextCompat.getSystemService(amountEditText.context, InputMethodManager::class.java)
                            ?.hideSoftInputFromWindow(amountEditText.windowToken, 0)
                    }
                }
            }

            // A custom text field's own edit text (owner: the field). The field refreshes its end
            // icon and error for the new focus state through onCleared, as the watcher does
            // through onReset.
            else -> {
                (owner as TextFieldListener).onCleared()
            }
        }
    }
}
