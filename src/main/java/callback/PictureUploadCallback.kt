package callback

import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittanceSelfieWithPassportPreviewFragment
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import viewbinding.UploadPreviewBinding

/**
 * Kind 0: the passport selfie preview's loading. Either way the progress goes; a loaded picture
 * also shows the retake button beside it. Both return false so Glide still sets the image.
 */
class PictureUploadCallback(
    val fragment: RemittanceSelfieWithPassportPreviewFragment,
    val uploadLayout: UploadPreviewBinding,
    val kind: Int
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        fragment.hidePassportProgress()
        return false
    }

    override fun onResourceReady(
        resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        uploadLayout.load.setVisible()
        fragment.hidePassportProgress()
        return false
    }
}
