package com.google.android.material.textfield

import android.widget.AutoCompleteTextView

/**
 * The dropdown end icon of a text field: l is whether the field has focus, m whether the list was
 * opened by the icon; u opens or closes the list, t sets the arrow's state and q refreshes it.
 */
class h_2(@JvmField var view: AutoCompleteTextView? = null) {
    @JvmField var l = false
    @JvmField var m = false
    var expanded = false

    fun u() {
        val v = view ?: return
        if (v.isPopupShowing) v.dismissDropDown() else v.showDropDown()
        t(v.isPopupShowing)
    }

    fun t(open: Boolean) {
        expanded = open
    }

    fun q() = t(view?.isPopupShowing == true)
}
