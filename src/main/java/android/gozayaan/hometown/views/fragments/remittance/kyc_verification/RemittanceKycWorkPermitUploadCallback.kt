/*
 * Handles callbacks for the work permit photo upload fragment, with the invoker choosing a role.
 * Invoker 0 launches the camera Intent. Invokers 1 and 2 reset the front or back photo after a
 * confirmed retake. Invoker 3 and any higher value handle the front and back upload states. The
 * front proof is set through viewModel setter methods, while the back proof is written straight to
 * properties and their stateHandle keys. A retry after 401 or 403 uses KycWorkPermitUploadCallback
 * with role 0 for the front and 1 for the back.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.content.Intent
import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.kycWorkPermitBackPhotoUploaded
import android.gozayaan.hometown.data.utils.kycWorkPermitFrontPhotoUploaded
import android.gozayaan.hometown.utils.show as setVisible
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.segment.analytics.Properties
import callbacks.ActionCallback
import bindings.DayItemBinding

class RemittanceKycWorkPermitUploadCallback(
	private val fragment: RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment,
	private val invoker: Int
) : ActionCallback {
	// invoker selects which camera, retake or upload handler this instance acts as
	override fun invoke(value: Any?): Any? {

		when (invoker) {
			0 -> {
				value as Intent
				// The front-camera extra is set to false before the Intent reaches
				// imagePickerLauncher.
				value.putExtra(
					"android.intent.extra.USE_FRONT_CAMERA", false
				)
				fragment.imagePickerLauncher.launch(value)
			}

			1 -> {
				// The value is cast to a non-null Boolean, so a null value throws instead of being
				// read as false.
				if (value as Boolean) {
					fragment.viewModel.workPermitFrontUploaded.value = false
					fragment.viewModel.setWorkPermitFrontImageProof(null)
					fragment.viewModel.setPreviewWorkPermitFrontImageProof(null)
					// After the cleared front image is redrawn, a tap is simulated on rlCam under
					// binding.h to start the retake.
					fragment.updateFrontImage()
					((fragment.binding!!.h as DayItemBinding).rlCam as ConstraintLayout).performClick()
				}
			}

			2 -> {
				if (value as Boolean) {
					fragment.viewModel.workPermitBackUploaded.value = false
					// These writes clear both the property and its stateHandle key for the back
					// proof, as the setters do for the front.
					fragment.viewModel.workPermitBackProof = null
					fragment.viewModel.stateHandle["remittance_kyc_work_permit_back_image_proof"] = null
					fragment.viewModel.previewWorkPermitBackProof = null
					fragment.viewModel.stateHandle["remittance_kyc_preview_work_permit_back_image_proof"] = null
					// The cleared back image is redrawn before the simulated tap on rlCam under
					// binding.f.
					fragment.updateBackImage()

					((fragment.binding!!.f as DayItemBinding).rlCam as ConstraintLayout).performClick()
				}
			}

			3 -> {
				value as LiveDataState?
				if (value != null) {
					// In progress is checked before success and error, so a loading state never
					// reaches the result branches.
					if (value.isInProgress) {
						(fragment.binding!!.g as ProgressBar).setVisible()
					} else if (value.onSuccess != null) {
						// An already consumed success is skipped, so the front proof is not stored
						// twice.
						if (!value.onSuccess!!.hasBeenHandled) {
							val uploadResult = value.onSuccess!!.contentIfNotHandled as ImageFileUploadResult
							// A front upload success clears addressProofLive.
							fragment.viewModel.addressProofLive.value = null
							fragment.viewModel.setWorkPermitFrontImageProof(uploadResult.url)
							fragment.viewModel.setPreviewWorkPermitFrontImageProof(uploadResult.signedUrl)
							fragment.updateFrontImage()
							kycWorkPermitFrontPhotoUploaded(Properties())
						}
					} else if (value.onError != null) {
						val error = value.onError!!.contentIfNotHandled
						if (error != null) {
							// 401 or 403 retries through role 0. Other errors only hide the front
							// progress.
							if (error is Int && (error == 401 || error == 403)) {
								fragment.retryOnUnauthorized(
									KycWorkPermitUploadCallback(fragment, 0)
								)
							} else {
								fragment.hideFrontProgress()
							}
						}
					}
				}
			}

			else -> {
				// Invoker 4 and any higher value are handled as the back upload.
				value as LiveDataState?
				if (value != null) {
					if (value.isInProgress) {
						(fragment.binding!!.e as ProgressBar).setVisible()
					} else if (value.onSuccess != null) {
						if (!value.onSuccess!!.hasBeenHandled) {
							val uploadResult = value.onSuccess!!.contentIfNotHandled as ImageFileUploadResult
							// A back upload success clears workPermitFrontLive before storing url
							// as the proof and signedUrl as the preview.
							fragment.viewModel.workPermitFrontLive.value = null
							fragment.viewModel.workPermitBackProof = uploadResult.url

							fragment.viewModel.stateHandle["remittance_kyc_work_permit_back_image_proof"] = uploadResult.url

							fragment.viewModel.previewWorkPermitBackProof = uploadResult.signedUrl
							fragment.viewModel.stateHandle["remittance_kyc_preview_work_permit_back_image_proof"] = uploadResult.signedUrl
							fragment.updateBackImage()
							kycWorkPermitBackPhotoUploaded(Properties())
						}
					} else if (value.onError != null) {
						val error = value.onError!!.contentIfNotHandled
						if (error != null) {
							// 401 or 403 retries through role 1. Other errors only hide the back
							// progress.
							if (error is Int && (error == 401 || error == 403)) {
								fragment.retryOnUnauthorized(
									KycWorkPermitUploadCallback(fragment, 1)
								)
							} else {
								fragment.hideBackProgress()
							}
						}
					}
				}
			}
		}

		// Every branch returns Unit.
		return Unit
	}
}
