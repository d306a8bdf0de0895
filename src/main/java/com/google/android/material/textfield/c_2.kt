package com.google.android.material.textfield

import android.widget.EditText

/**
 * The clear-text end icon of a text field: i is its edit text; t shows or hides the icon and u
 * tells whether it should show (the field has text); q refreshes it.
 */
class c_2(@JvmField var i: EditText? = null) {
    var iconVisible = false

    fun u(): Boolean = !i?.text.isNullOrEmpty()

    fun t(visible: Boolean) {
        iconVisible = visible
    }

    fun q() = t(u())
}
