/*
 * Keeps name fields in upper case and passes each edit on to the code that owns the field,
 * choosing the behaviour by kind. Kinds 0 and 1 rewrite the text in upper case, then ask
 * NameFragment to validate the given name or the surname and refresh its submit button. Any other
 * kind refreshes a CustomEditText and resets its CustomTextField. Only afterTextChanged does any
 * work.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.utils.custom_edit_text.CustomTextField
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import sections.KycVerificationTypeBinding
import edittext.CustomEditText
import java.util.Locale

class UppercaseTextWatcher(
    val target: Any?,
    val listener: View.OnClickListener?,
    val kind: Int,
) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            // Kind 0 serves the given name and kind 1 the surname. Both need a
            // KycVerificationTypeBinding target and a NameFragment listener.
            0 -> {
                val value = editable.toString()
                val uppercase = value.uppercase(Locale.ROOT)
                // Rewriting only when the case differs ends the cycle. setText re-enters this
                // watcher if it is on that field, and on the second pass "AB" already equals its
                // upper case. Locale.ROOT makes the mapping the same on every device locale.
                if (value != uppercase) {
                    (target as KycVerificationTypeBinding).editText.setText(value.uppercase(Locale.ROOT))
                    // Puts the cursor at the end after the rewrite.
                    target.editText.setSelection(target.editText.length())
                }
                (listener as NameFragment).validateGivenName()
                // Validation and the submit button run on every edit, after any case change.
                listener.updateSubmitButton()
            }

            1 -> {
                val value = editable.toString()
                val uppercase = value.uppercase(Locale.ROOT)
                if (value != uppercase) {
                    (target as KycVerificationTypeBinding).editText.setText(value.uppercase(Locale.ROOT))
                    target.editText.setSelection(target.editText.length())
                }
                (listener as NameFragment).validateSurname()
                listener.updateSubmitButton()
            }

            else -> {
                (target as CustomEditText).refresh()
                (listener as CustomTextField).onReset()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            0, 1, 2, 3, 4, 5 -> Unit
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            0, 1, 2, 3, 4, 5 -> Unit
        }
    }
}
