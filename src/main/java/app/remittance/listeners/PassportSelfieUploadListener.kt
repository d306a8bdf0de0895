/*
 * Callback for the passport-with-selfie and work-permit preview screen; kind picks the event it
 * handles. Kinds 0 and 2 confirm a reset of the work permit and passport images. Kinds 1 and 3
 * carry upload states for them, kind 4 the final submit state, and any other kind a picker Intent
 * to launch. LiveDataState values are read in the order in-progress, success, error, so only the
 * first matching branch acts. A 401 or 403 error is handed to requestAuthRetry with an
 * AuthRetryListener whose kind identifies the request.
 */
package app.remittance.listeners

import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import android.gozayaan.hometown.data.models.remittance.PolicyUpdateResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittancePassportSelfieAndWorkPermitPreviewFragment
import androidx.constraintlayout.widget.ConstraintLayout
import callbacks.ActionCallback
import java.net.HttpURLConnection

/**
 * binding is dereferenced with !! in every kind except 4, so those kinds assume the fragment's
 * view exists.
 */
class PassportSelfieUploadListener(val fragment: RemittancePassportSelfieAndWorkPermitPreviewFragment, val kind: Int) :
    ActionCallback {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // Kind 0 casts to a non-null Boolean, so a null value throws here, unlike kind 2,
                // which accepts null.
                val value = value as Boolean
                if (value) {
                    // The flag and both work-permit URLs are cleared before loadWorkPermitPreview
                    // so the preview shows the empty state. performClick then runs the item's
                    // click handling as if the user had tapped it.
                    fragment.viewModel.addressProofUploaded.value = false
                    fragment.viewModel.setWorkPermitFrontImageProof(null)
                    fragment.viewModel.setPreviewWorkPermitFrontImageProof(null)
                    fragment.loadWorkPermitPreview()
                    (fragment.binding!!.workPermitItem.root as ConstraintLayout).performClick()
                }
            }
            1 -> {
                val result = value as LiveDataState?
                if (result != null) {
                    if (result.isInProgress) {
                        (fragment.binding!!.workPermitProgress).setVisible()
                    } else if (result.onSuccess != null) {
                        // Success content is only applied while hasBeenHandled is false, so a
                        // repeated emission of an already handled state does nothing.
                        if (!result.onSuccess!!.hasBeenHandled) {
                            val uploadResult  = result.onSuccess!!.contentIfNotHandled as ImageFileUploadResult
                            // addressProofLive is cleared and url and signedUrl are stored first;
                            // only then does the preview reload, so it reads the new values.
                            fragment.viewModel.addressProofLive.value = null
                            fragment.viewModel.setWorkPermitFrontImageProof(uploadResult.url)
                            fragment.viewModel.setPreviewWorkPermitFrontImageProof(uploadResult.signedUrl)
                            fragment.loadWorkPermitPreview()
                        }
                    } else if (result.onError != null) {
                        val statusCode = result.onError?.contentIfNotHandled
                        // An error with no content returns early and leaves the progress view as
                        // it is.
                        statusCode ?: return Unit
                        // Example: statusCode 401 or 403 asks for an auth retry with
                        // AuthRetryListener kind 2 for this work-permit upload. Any other Int, or
                        // a non-Int value, just hides the work-permit progress.
                        if (statusCode is Int && (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                            // Unauthorized or forbidden
                            fragment.requestAuthRetry(
                                AuthRetryListener(
                                    fragment,
                                    2
                                )
                            )
                        } else {
                            fragment.hideWorkPermitProgress()
                        }
                    }
                }
            }
            2 -> {
                val value = value as Boolean?
                if (value == true) {
                    // Same reset as kind 0, but for the passport-with-selfie image, using
                    // passportWithSelfieLive and the passport submit item.
                    fragment.viewModel.passportWithSelfieLive.value = false
                    fragment.viewModel.setPassportWithSelfieImage(null)
                    fragment.viewModel.setPreviewPassportWithSelfieImage(null)
                    fragment.loadPassportPreview()
                    (fragment.binding!!.passportSubmitItem.root as ConstraintLayout).performClick()
                }
            }
            3 -> {
                val result = value as LiveDataState?
                if (result != null) {
                    if (result.isInProgress) {
                        (fragment.binding!!.passportProgress).setVisible()
                    } else if (result.onSuccess != null) {
                        if (!result.onSuccess!!.hasBeenHandled) {
                            val uploadResult  = result.onSuccess!!.contentIfNotHandled as ImageFileUploadResult
                            fragment.viewModel.passportImageLive.value = null
                            fragment.viewModel.setPassportWithSelfieImage(uploadResult.url)
                            fragment.viewModel.setPreviewPassportWithSelfieImage(uploadResult.signedUrl)
                            fragment.loadPassportPreview()
                        }
                    } else if (result.onError != null) {
                        val statusCode = result.onError?.contentIfNotHandled
                        statusCode ?: return Unit
                        // A passport upload failure with 401 or 403 uses AuthRetryListener kind 0;
                        // other codes hide the passport progress.
                        if (statusCode is Int && (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                            // Unauthorized or forbidden
                            fragment.requestAuthRetry(
                                AuthRetryListener(
                                    fragment,
                                    0
                                )
                            )
                        } else {
                            fragment.hidePassportProgress()
                        }
                    }
                }
            }
            4 -> {
                val result = value as LiveDataState?
                if (result != null) {
                    if (result.isInProgress) {
                        // Only kind 4 checks binding for null before touching submitProgress, so a
                        // submit state that arrives with no view skips the progress update.
                        if(fragment.binding!=null)
                            (fragment.binding!!.submitProgress).setVisible()
                    } else if (result.onSuccess != null) {
                        if (!result.onSuccess!!.hasBeenHandled) {
                            val policyResult = result.onSuccess!!.contentIfNotHandled as PolicyUpdateResult
                            // All three live states and both image pairs are cleared before
                            // navigating, so no upload values stay stored once the screen is left.
                            fragment.viewModel.policyUpdateLive.value = null
                            fragment.viewModel.passportImageLive.value = null
                            fragment.viewModel.addressProofLive.value = null
                            fragment.viewModel.setPassportWithSelfieImage(null)
                            fragment.viewModel.setPreviewPassportWithSelfieImage(null)
                            fragment.viewModel.setWorkPermitFrontImageProof(null)
                            fragment.viewModel.setPreviewWorkPermitFrontImageProof(null)
                            if(fragment.binding!=null)
                                (fragment.binding!!.submitProgress).setGone()
                            // getNavController() may return null; the safe call then skips
                            // navigation, but the state above has already been cleared.
                            fragment.getNavController()?.navigate(R.id.action_remittanceKycVerificationPassportPhotoPreviewFragment_to_remittanceVerificationSuccessFragment)
                        }
                    } else if (result.onError != null) {
                        val statusCode = result.onError?.contentIfNotHandled
                        statusCode ?: return Unit
                        // A submit failure with 401 or 403 uses AuthRetryListener kind 1; other
                        // codes only hide submitProgress.
                        if (statusCode is Int && (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                            // Unauthorized or forbidden
                            fragment.requestAuthRetry(
                                AuthRetryListener(
                                    fragment,
                                    1
                                )
                            )
                        } else {
                            if(fragment.binding!=null)
                                (fragment.binding!!.submitProgress).setGone()
                        }
                    }
                }
            }
            else -> {
                // Any kind outside 0 to 4 expects an Intent. The Intent gets the front-camera
                // extra set to true and is started through pickImageLauncher.
                val intent = value as Intent
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                fragment.pickImageLauncher.launch(intent)
            }
        }
        return Unit
    }
}
