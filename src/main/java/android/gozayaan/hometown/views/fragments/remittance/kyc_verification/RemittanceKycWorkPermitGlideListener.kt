/*
 * Glide listener for the work permit photos: invoker 0 serves the front image and any other value
 * serves the back. A failed load hides that side's progress. A successful load shows a button and
 * then hides the progress.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.utils.show as setVisible
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.button.MaterialButton

class RemittanceKycWorkPermitGlideListener(
	private val fragment: RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment,
	private val invoker: Int
) : RequestListener<Drawable> {
	override fun onLoadFailed(
		e: GlideException?,
		model: Any?,
		target: Target<Drawable>,
		isFirstResource: Boolean
	): Boolean {
		// Any invoker other than 0 is treated as the back image.
		when (invoker) {
			0 -> {
				fragment.hideFrontProgress()
			}

			else -> fragment.hideBackProgress()
		}
		// Returning false lets Glide go on with its own failure handling for the target.
		return false
	}

	override fun onResourceReady(
		resource: Drawable,
		model: Any,
		target: Target<Drawable>?,
		dataSource: DataSource,
		isFirstResource: Boolean
	): Boolean {
		when (invoker) {
			0 -> {
				(fragment.binding!!.a as MaterialButton).setVisible()
				fragment.hideFrontProgress()
			}

			else -> {
				(fragment.binding!!.b as MaterialButton).setVisible()
				fragment.hideBackProgress()
			}
		}
		// Returning false lets Glide set the resource on the target as usual.
		return false
	}
}
