package android.gozayaan.hometown.utils.custom_edit_text

import android.text.Editable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * What a form hears from one CustomTextField: its text as it changes, a tap on its end icon and its
 * focus. The field itself reports through onReset (text changed) and onCleared (focus changed).
 */
interface TextFieldListener : i.TextFieldListener {
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)

    fun afterTextChanged(s: Editable?)

    fun onEndIconClicked(constraintLayout: ConstraintLayout)

    fun onFocusChanged(v: View?, hasFocus: Boolean)
}
