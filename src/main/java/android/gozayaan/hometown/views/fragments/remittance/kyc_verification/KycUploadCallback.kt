/*
 * One callback class serves several steps of the selfie-with-work-permit upload, with kind
 * choosing the step. Kind 0 drops the stored selfie, reloads the selfie view and starts observing
 * the upload. Kind 1 opens a camera picker that reports back through a new instance of kind 3.
 * Kind 2 handles each upload state update. Kind 3, or any other value, adds the front camera extra
 * to the picker's intent and launches it. Kinds 0 and 1 act only when value is true, and every
 * kind returns Unit.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.content.Intent
import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.kycPersonalInfoSelfieUploadCompleted
import android.gozayaan.hometown.data.utils.kycPersonalInfoSelfieUploadInit
import android.gozayaan.hometown.utils.show as setVisible
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import callbacks.ActionCallback
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.segment.analytics.Properties
import app.imagepicker.ImagePickerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KycUploadCallback(
    val fragment: RemittanceKycManualVerificationFormFragment,
    val kind: Int
) : ActionCallback {

    /**
     * value is the caller's payload: a Boolean for kinds 0 and 1, a LiveDataState for kind 2, and
     * an Intent otherwise.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> if (value == true) {
                fragment.getViewModel().apply {
                    // Both the view model fields and their savedStateHandle keys are cleared, so
                    // the removed image does not come back when state is restored.
                    workPermitSelfieUploaded.value = false
                    workPermitWithSelfieImage = null
                    savedStateHandle["remittance_kyc_work_permit_with_selfie_image"] = null
                    previewWorkPermitWithSelfieImage = null
                    savedStateHandle["remittance_kyc_preview_work_permit_with_selfie_image"] = null
                }
                fragment.loadSelfie()
                // Observation runs on the main dispatcher in the fragment's lifecycleScope, so it
                // is cancelled when the fragment is destroyed.
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    fragment.observeSelfieUpload()
                }
            }

            1 -> if (value == true) {
                fragment.getViewModel().loadingState.value = false
                kycPersonalInfoSelfieUploadInit(Properties())
                // The picker uses only the camera, crops, and caps the image at 1080 by 1080.
                ImagePickerHelper(fragment).apply {
                    cropEnabled = true
                    setDefaultMaxSize()
                    imageProvider = ImageProvider.CAMERA
                    maxWidth = 1080
                    maxHeight = 1080
                }.pickImage(KycUploadCallback(fragment, 3))
            }

            2 -> (value as LiveDataState?)?.apply {
                if (isInProgress) {
                    (fragment.binding.root as ProgressBar).setVisible()
                } else if (onSuccess != null) {
                    // The hasBeenHandled check keeps the same success result from being applied
                    // twice, for example when the observer is attached again.
                    if (!onSuccess!!.hasBeenHandled) {
                        val result = onSuccess!!.contentIfNotHandled as ImageFileUploadResult
                        fragment.apply {
                            getViewModel().apply {
                                manualFormSubmission.value = null
                                val url = result.url
                                // The plain url and the signed url go to separate fields, with the
                                // signed one in the preview field. Each is mirrored into saved
                                // state under its own key.
                                workPermitWithSelfieImage = url
                                savedStateHandle["remittance_kyc_work_permit_with_selfie_image"] = url
                                val signedUrl = result.signedUrl
                                previewWorkPermitWithSelfieImage = signedUrl
                                savedStateHandle["remittance_kyc_preview_work_permit_with_selfie_image"] = signedUrl
                            }
                            loadSelfie()
                            kycPersonalInfoSelfieUploadCompleted(Properties())
                        }
                    }
                } else {
                    // An error of 401 or 403 retries through retryOnUnauthorized with a
                    // RemittanceFragmentCallback of kind 1. Any other error hides the selfie
                    // progress, and an error already handled is ignored.
                    onError?.contentIfNotHandled?.let {
                        if (it is Int && (it == 401 || it == 403)) {
                            fragment.retryOnUnauthorized(RemittanceFragmentCallback(fragment, 1))
                        } else fragment.hideSelfieProgress()
                    }
                }
            }

            else -> {
                // The intent comes from the picker. It is sent through the fragment's
                // activityResultLauncher after the front camera extra is added.
                val intent = value as Intent
                intent.putExtra(
                    "android.intent.extra.USE_FRONT_CAMERA",
                    true
                )
                fragment.activityResultLauncher.launch(intent)
            }
        }
        return Unit
    }
}
