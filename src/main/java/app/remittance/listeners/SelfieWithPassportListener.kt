/*
 * Callback for the selfie-with-passport preview screen, dispatching on kind. Kind 0 resets the
 * stored image and clicks the upload container again. Kind 1 applies a LiveDataState upload
 * update, and any other kind launches a picker Intent. It keeps the same in-progress, success,
 * error order as the passport and work-permit listener, but auth retries go through an
 * ActionRunner with kind 1.
 */
package app.remittance.listeners

import android.content.Intent
import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittanceSelfieWithPassportPreviewFragment
import androidx.constraintlayout.widget.ConstraintLayout
import app.actions.ActionRunner
import callbacks.ActionCallback
import java.net.HttpURLConnection

class SelfieWithPassportListener(val fragment: RemittanceSelfieWithPassportPreviewFragment, val kind: Int) :
    ActionCallback {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // value may be null, and only an explicit true resets, so false or null leave the
                // image in place.
                val value = value as Boolean?
                if (value == true) {
                    // Reset image
                    fragment.viewModel.passportWithSelfieLive.value = false
                    fragment.viewModel.setPassportWithSelfieImage(null)
                    fragment.viewModel.setPreviewPassportWithSelfieImage(null)
                    fragment.updatePreviewImage()
                    // Click on selfie picture item
                    fragment.binding!!.uploadLayout.uploadContainer.performClick()
                }
            }
            1 -> {
                val result = value as LiveDataState?
                if (result != null) {
                    if (result.isInProgress) {
                        fragment.binding!!.passportPictureProgressBar.setVisible()
                    } else if (result.onSuccess != null) {
                        // Success is applied only while unhandled: url becomes the stored image,
                        // signedUrl the preview, and updatePreviewImage then reads them.
                        if (!result.onSuccess!!.hasBeenHandled) {
                            val uploadResult  = result.onSuccess!!.contentIfNotHandled as ImageFileUploadResult
                            fragment.viewModel.passportImageLive.value = null
                            fragment.viewModel.setPassportWithSelfieImage(uploadResult.url)
                            fragment.viewModel.setPreviewPassportWithSelfieImage(uploadResult.signedUrl)
                            fragment.updatePreviewImage()
                        }
                    } else if (result.onError != null) {
                        val statusCode = result.onError?.contentIfNotHandled
                        // Null error content returns without hiding the progress bar.
                        statusCode ?: return Unit
                        // Example: a 403 calls requestAuthRetry with ActionRunner(1, fragment),
                        // while a 500 hides the passport progress instead.
                        if (statusCode is Int && (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || statusCode == HttpURLConnection.HTTP_FORBIDDEN)) {
                            // Unauthorized or forbidden
                            fragment.requestAuthRetry(
                                ActionRunner(
                                    1,
                                    fragment
                                )
                            )
                        } else {
                            fragment.hidePassportProgress()
                        }
                    }
                }
            }
            else -> {
                // The Intent gets the front-camera extra set to true and is launched with
                // imagePickerLauncher.
                val intent = value as Intent
                intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true)
                fragment.imagePickerLauncher.launch(intent)
            }
        }
        return Unit
    }
}
