package app.payment

import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.payment.PaymentProofUploadFragment
import android.graphics.drawable.Drawable
import android.os.Handler
import app.uxcam.task.TaskRunnable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.f

/**
 * isPrimary picks the first or second proof slot. A null imageUrl sends the slot back to its
 * uploading state, not the preview.
 */
class ProofImageLoadListener(val isPrimary: Boolean, val fragment: PaymentProofUploadFragment, val imageUrl: String?) :
    f<Drawable> {
    override fun c(e: GlideException?) {
        // Handler() binds to the calling thread's Looper. Posting runs TaskRunnable after this
        // callback returns.
        Handler().post(TaskRunnable(isPrimary, fragment))
    }

    override fun k(resource: Drawable) {
        if (imageUrl != null) {
            if (isPrimary) {
                val binding = fragment.binding!!
                binding.firstProofLayout.group.setVisible()
                binding.firstProofImage.setVisible()
                binding.firstProofLayout.progressBar.setGone()
            } else {
                val binding = fragment.binding!!
                binding.secondProofLayout.group.setVisible()
                binding.secondProofImage.setVisible()
                binding.secondProofLayout.progressBar.setGone()
            }
        } else {
            if (isPrimary) {
                fragment.showFirstUploadingState()
            } else {
                fragment.showSecondUploadingState()
            }
        }
    }
}
