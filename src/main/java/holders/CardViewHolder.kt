package holders

import app.imagepicker.ImagePickerHelper
import callbacks.ActionCallback
import com.github.dhaval2404.imagepicker.constant.ImageProvider

/**
 * Kind 3: the image picker's provider dialog. Once the user picks camera or gallery, [target]
 * (the ImagePickerHelper) takes that provider and its intent goes to [callback] to be launched.
 */
class CardViewHolder(val target: Any, val kind: Int, val callback: ActionCallback) {
    fun select(provider: ImageProvider) {
        when (kind) {
            3 -> {
                val helper = target as ImagePickerHelper
                helper.imageProvider = provider
                callback.invoke(helper.createIntent())
            }
        }
    }
}
