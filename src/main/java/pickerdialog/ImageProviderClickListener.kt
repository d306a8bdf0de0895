package pickerdialog

import android.content.DialogInterface
import android.view.View
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import holders.CardViewHolder

/**
 * A provider row of the image picker's dialog: 0 is the camera, 1 the gallery. A tap closes the
 * dialog and starts the pick with that provider.
 */
class ImageProviderClickListener(
    val holder: CardViewHolder,
    val dialog: DialogInterface,
    val which: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        holder.select(if (which == 0) ImageProvider.CAMERA else ImageProvider.GALLERY)
    }
}
