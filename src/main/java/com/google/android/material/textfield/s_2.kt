package com.google.android.material.textfield

import android.text.method.PasswordTransformationMethod
import android.widget.EditText

/**
 * The password-toggle end icon of a text field: f is its edit text; q refreshes the icon to show
 * whether the password is hidden.
 */
class s_2(@JvmField var f: EditText? = null) {
    var passwordHidden = true

    fun q() {
        passwordHidden = f?.transformationMethod is PasswordTransformationMethod
    }
}
