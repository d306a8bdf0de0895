/*
 * Glide request listener that updates a KYC or passport upload screen when an image load ends.
 * kind decides which fragment subclass the stored fragment is cast to and which progress view is
 * hidden. Both callbacks switch on the same kind values, so each kind must be paired with the
 * matching fragment and payload, or the cast throws ClassCastException. Kind 1 expects a nullable
 * String payload. Every other kind expects a DayItemBinding, whose actionButton is shown on
 * success.
 */
package app.remittance.listeners

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.views.fragments.pax_forms.PassportImagePreviewRunnable
import android.gozayaan.hometown.views.fragments.pax_forms.PassportImageUploadFragment
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittanceSelfieWithPassportPreviewFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycManualVerificationFormFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycVerificationAddressFormFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycVerificationUploadPassportPictureFragment
import android.graphics.drawable.Drawable
import android.os.Handler
import app.remittance.DayItemBinding
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * kind is fixed at construction. payload is only read in onResourceReady, so on failure it can
 * hold anything.
 */
class FragmentActionListener(val fragment: BaseFragment, val
payload: Any?, val kind: Int) : RequestListener<Drawable> {


    // Image failed to load
    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        when (kind) {
            0 -> (fragment as RemittanceSelfieWithPassportPreviewFragment).hidePassportProgress()
            1 -> {
                // Handler() binds to the calling thread's Looper, so the preview runnable is
                // queued and runs after this callback returns, not inside it.
                val handler = Handler()
                handler.post(PassportImagePreviewRunnable(fragment as PassportImageUploadFragment))
            }
            2 -> (fragment as RemittanceKycManualVerificationFormFragment).hideSelfieProgress()
            3 -> (fragment as RemittanceKycVerificationAddressFormFragment).hideAddressProofProgress()
            else -> (fragment as RemittanceKycVerificationUploadPassportPictureFragment).hideProgressBar()
        }
        // Returning false lets Glide go on with its own error handling for the target; this
        // listener only adjusts the surrounding views.
        return false
    }

    // Image loaded
    override fun onResourceReady(
        value: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
    ): Boolean {
        when (kind) {
            0 -> {
                ((payload as DayItemBinding).actionButton).setVisible()
                (fragment as RemittanceSelfieWithPassportPreviewFragment).hidePassportProgress()
            }
            1 -> {
                val uri = payload as String?
                val fragment = fragment as PassportImageUploadFragment
                // A null payload means there is no URI to preview: for example, kind 1 with a null
                // payload falls back to showPlaceholder instead of marking the placeholder
                // selected.
                if (uri != null) {
                    (fragment.binding!!.imageView).setVisible()
                    fragment.binding!!.placeholder.setBackgroundResource(R.drawable.passport_placeholder_selected)
                    (fragment.binding!!.progress).setGone()
                } else {
                    fragment.showPlaceholder()
                }
            }
            2 -> {
                ((payload as DayItemBinding).actionButton).setVisible()
                (fragment as RemittanceKycManualVerificationFormFragment).hideSelfieProgress()
            }
            3 -> {
                ((payload as DayItemBinding).actionButton).setVisible()
                (fragment as RemittanceKycVerificationAddressFormFragment).hideAddressProofProgress()
            }
            else -> {
                ((payload as DayItemBinding).actionButton).setVisible()
                (fragment as RemittanceKycVerificationUploadPassportPictureFragment).hideProgressBar()
            }
        }
        // Returning false again leaves Glide to put the drawable into the target.
        return false
    }
}
