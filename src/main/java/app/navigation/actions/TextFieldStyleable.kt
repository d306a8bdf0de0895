package app.navigation.actions

import android.gozayaan.hometown.R

/**
 * The attributes a CustomTextField reads from its layout, in the index order it reads them
 * (res/values/remit_attrs.xml, styleable CustomTextField).
 */
object TextFieldStyleable {
    @JvmField
    val attrs: IntArray = R.styleable.CustomTextField
}
