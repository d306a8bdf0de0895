/*
 * Listens to Glide loads of a payment proof preview, with isPrimary choosing transactionPreview1
 * or transactionPreview2. A failed load asks the fragment to load that slot again with no image. A
 * successful load reveals the preview when imageUrl is set, and otherwise returns the slot to its
 * uploading state. Both callbacks return false, so Glide still sets the error drawable or the
 * resource on the target.
 */
package app.payment

import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.payment.PaymentProofUploadFragment
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ProofImageLoadListener(val isPrimary: Boolean, val fragment: PaymentProofUploadFragment, val imageUrl: String?) :
    RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Posting runs after this callback returns: the slot then shows the placeholder instead.
        Handler(Looper.getMainLooper()).post {
            // If the view was destroyed before the posted block runs, binding is null and nothing
            // happens.
            fragment.binding?.let { binding ->
                val slot = if (isPrimary) binding.transactionPreview1 else binding.transactionPreview2
                fragment.loadProofImage(null, slot.imageView, isPrimary)
            }
        }
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Here binding must be non-null; with no imageUrl, the slot is treated as still empty.
        if (imageUrl != null) {
            val binding = fragment.binding!!
            val slot = if (isPrimary) binding.transactionPreview1 else binding.transactionPreview2
            slot.groupTransactionPreview.setVisible()
            slot.imageView.setVisible()
            slot.progressBar.setGone()
        } else {
            if (isPrimary) {
                fragment.showFirstUploadingState()
            } else {
                fragment.showSecondUploadingState()
            }
        }
        return false
    }
}
