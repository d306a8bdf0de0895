package pickerdialog

import android.content.DialogInterface

/** Closing the image picker's dialog needs no clean-up. */
class ImageProviderDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
    }
}
