package pickerdialog

import android.content.DialogInterface

/** Cancelling the image picker's dialog picks nothing. */
class ImageProviderCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
    }
}
