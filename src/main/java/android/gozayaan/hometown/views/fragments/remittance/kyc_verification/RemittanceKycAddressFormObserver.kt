/*
 * Handles the callbacks for the KYC address form fragment, with the constructor's invoker number
 * choosing one role per instance. Invoker 0 handles a confirmed retake of the address proof.
 * Invoker 1 opens an image picker, and the picker hands its Intent to a new instance with invoker
 * 5, which launches it. Invoker 2 reacts to upload states, and invokers 3 and 4 react to form
 * submission states. All roles read and write fragment.viewModel, where each address proof value
 * is set both on a property and on the stateHandle entry with the matching key.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.addressProofPhotoUploadComplete
import android.gozayaan.hometown.data.utils.addressProofPhotoUploadInit
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.show as setVisible
import android.widget.ProgressBar
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.lifecycle.lifecycleScope
import com.segment.analytics.Properties
import app.imagepicker.ImagePickerHelper
import callbacks.ActionCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemittanceKycAddressFormObserver(
	private val fragment: RemittanceKycVerificationAddressFormFragment,
	private val invoker: Int
) : ActionCallback {
	// invoker selects which retake, picker, upload or submit handler this instance acts as
	override fun invoke(value: Any?): Any? {
		// The invoker never changes after construction, and any value outside 0–4 reaches the else
		// branch, which casts value to Intent; an instance built with the wrong number throws
		// ClassCastException on its first call.
		when (invoker) {
			0 -> {
				value as Boolean?
				if (value == true) {
					fragment.viewModel.workPermitSelfieUploaded.value = false
					// The property and its stateHandle entry are cleared together so that both are
					// null before refreshAddressProof redraws the proof.
					fragment.viewModel.addressProof = null
					fragment.viewModel.stateHandle["remittance_kyc_address_proof"] = null
					fragment.viewModel.previewAddressProof = null
					fragment.viewModel.stateHandle["remittance_kyc_preview_address_proof"] = null
					fragment.refreshAddressProof()
					// observeLiveDataBlock runs in the fragment's lifecycleScope on the IO
					// dispatcher, so the coroutine is cancelled when that lifecycle ends.
					fragment.lifecycleScope.launch(Dispatchers.IO) {
						fragment.observeLiveDataBlock()
					}
				}
			}

			1 -> {
				value as Boolean?
				if (value == true) {
					// The loading flag is cleared before the picker opens.
					fragment.viewModel.loadingStateSource.value = false
					addressProofPhotoUploadInit(Properties())
					val pickerHelper = ImagePickerHelper(fragment)
					pickerHelper.cropEnabled = true
					pickerHelper.setDefaultMaxSize()
					// The picker crops the image and caps it at 1080 by 1080 pixels after
					// setDefaultMaxSize.
					pickerHelper.maxWidth = 1080
					pickerHelper.maxHeight = 1080
					// The picker's Intent comes back to a new instance with invoker 5, which falls
					// to the else branch and passes the Intent to fragment.resultLauncher.
					pickerHelper.pickImage(RemittanceKycAddressFormObserver(fragment, 5))
				}
			}

			2 -> {
				value as LiveDataState?
				if (value != null) {
					// The state checks run in a fixed order: in progress, then success, then
					// error. A state that is marked in progress shows the loader even if it also
					// carries a result.
					if (value.isInProgress) {
						(fragment.binding!!.b as ProgressBar).setVisible()
					} else if (value.onSuccess != null) {
						// An event that was already consumed is skipped, so an observer that
						// subscribes again does not apply the same upload a second time.
						if (!value.onSuccess!!.hasBeenHandled) {
							val uploadResult = value.onSuccess!!.contentIfNotHandled as ImageFileUploadResult
							fragment.viewModel.addressFormSubmission.value = null
							// url becomes the stored proof and signedUrl becomes the preview, and
							// each is written to both its property and its stateHandle key.
							fragment.viewModel.addressProof = uploadResult.url
							fragment.viewModel.stateHandle["remittance_kyc_address_proof"] = uploadResult.url
							fragment.viewModel.previewAddressProof = uploadResult.signedUrl
							fragment.viewModel.stateHandle["remittance_kyc_preview_address_proof"] = uploadResult.signedUrl
							fragment.refreshAddressProof()
							addressProofPhotoUploadComplete(Properties())
						}
					} else if (value.onError != null) {
						val error = value.onError!!.contentIfNotHandled
						if (error != null) {
							// HTTP 401 or 403 retries through KycAddressFormCallback role 0. Any
							// other non-null error only hides the address proof progress.
							if (error is Int && (error == 401 || error == 403)) {
								fragment.retryOnUnauthorized(
									KycAddressFormCallback(fragment, 0)
								)
							} else {
								fragment.hideAddressProofProgress()
							}
						}
					}
				}
			}

			3 -> {
				value as LiveDataState?
				if (value != null) {
					if (value.isInProgress) {
						(fragment.binding!!.g as ProgressBar).setVisible()
					} else if (value.onError != null) {
						val error = value.onError!!.contentIfNotHandled
						if (error != null) {
							fragment.hideProgress()
							// The progress is hidden before the branch is chosen. 401 or 403
							// retries with role 1. The in-process message must match exactly to
							// lead to the in-process screen, and any other error goes to the file
							// action screen.
							if (error is Int && (error == 401 || error == 403)) {
								fragment.retryOnUnauthorized(
									KycAddressFormCallback(fragment, 1)
								)
							} else if (error is String && error == "KYC verification for the user is already is in-process.") {
								// If getNavController returns null, no navigation happens.
								fragment.getNavController()?.let {
									a_2.w(it, R.id.actionRemittanceProfilePreviewToInProcess, null)
								}
							} else {
								fragment.getNavController()?.let {
									a_2.w(it, R.id.actionRemittanceProfilePreviewToFileAction, null)
								}
							}
						}
					} else if (value.onSuccess != null && !value.onSuccess!!.hasBeenHandled) {
						fragment.hideProgress()
						// The success payload must be a RemittanceUserData, or the cast throws.
						fragment.viewModel.setUserData(value.onSuccess!!.contentIfNotHandled as RemittanceUserData)
						fragment.setOfflineStatus()
						fragment.viewModel.fullNameLive.value = null
					}
				}
			}

			4 -> {
				value as LiveDataState?
				if (value != null) {
					if (value.isInProgress) {
						(fragment.binding!!.g as ProgressBar).setVisible()
					} else if (value.onError != null) {
						val error = value.onError!!.contentIfNotHandled
						if (error != null) {
							fragment.hideProgress()
							// The error handling matches invoker 3, except that the retry uses
							// KycAddressFormCallback role 2.
							if (error is Int && (error == 401 || error == 403)) {
								fragment.retryOnUnauthorized(
									KycAddressFormCallback(fragment, 2)
								)
							} else if (error is String && error == "KYC verification for the user is already is in-process.") {
								fragment.getNavController()?.let {
									a_2.w(it, R.id.actionRemittanceProfilePreviewToInProcess, null)
								}
							} else {
								fragment.getNavController()?.let {
									a_2.w(it, R.id.actionRemittanceProfilePreviewToFileAction, null)
								}
							}
						}
					} else if (value.onSuccess != null && !value.onSuccess!!.hasBeenHandled) {
						fragment.hideProgress()
						// The String payload is only cast and then dropped, but the cast still
						// throws for any other type.
						value.onSuccess!!.contentIfNotHandled as String
						fragment.viewModel.mobileNumberLive.value = null
						// A successful submission always goes on to the in-process screen.
						fragment.getNavController()?.let {
							a_2.w(it, R.id.actionRemittanceProfilePreviewToInProcess, null)
						}
					}
				}
			}

			else -> {
				value as Intent
				fragment.resultLauncher.launch(value)
			}
		}

		// Every branch returns Unit.
		return Unit
	}
}
