/*
 * Handles three kinds of result for the passport upload screen, chosen by caseIndex: a removal
 * confirmation clears the stored passport proof, an upload state drives the progress bar and
 * stores the uploaded URLs, and any other index launches the image picker with the given intent.
 * Paths that change the proof write both to the fragment's view model fields and to its saved
 * state handle under the same keys, then refresh the passport views.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.content.Intent
import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.kycPassportPhotoUploaded
import android.gozayaan.hometown.utils.show as setVisible
import com.segment.analytics.Properties

// caseIndex 0: removal confirmation, 1: passport upload state, otherwise: intent to launch.
internal class PassportUploadCallback(
    val fragment: RemittanceKycVerificationUploadPassportPictureFragment,
    val caseIndex: Int
) : (Any?) -> Unit {

    /**
     * The type of obj depends on caseIndex, so passing the wrong kind of value fails at one of the
     * casts below.
     */
    override fun invoke(obj: Any?) {
        when (caseIndex) {
            0 -> {
                // Only a true confirmation clears anything; false leaves the stored proof as it
                // was.
                if (obj as Boolean) {
                    fragment.viewModel.workPermitSelfieUploaded.value = false
                    fragment.viewModel.passportImageProof = null
                    // The saved-state key is cleared along with the field, so a restored view
                    // model does not bring the removed photo back.
                    fragment.viewModel.savedStateHandle.set("remittance_kyc_passport_image_proof", null)
                    fragment.viewModel.previewPassportImageProof = null
                    fragment.viewModel.savedStateHandle.set("remittance_kyc_preview_passport_image_proof", null)

                    fragment.updatePassportViews()
                    fragment.binding!!.dayBinding.dayLayout.performClick()
                }
            }
            1 -> {
                (obj as LiveDataState?)?.run {
                    if (isInProgress) {
                        (fragment.binding!!.progressBar).setVisible()
                    } else if (onSuccess != null) {
                        // A result already consumed is skipped, so a LiveData re-emission does not
                        // store the URLs or log the event a second time.
                        if (onSuccess.hasBeenHandled.not()) {
                            (onSuccess.contentIfNotHandled as ImageFileUploadResult).run {
                                fragment.viewModel.workPermitBackLive.value = null
                                fragment.viewModel.passportImageProof = url
                                // url and signedUrl are kept in separate fields, each mirrored
                                // into its own saved-state key.
                                fragment.viewModel.savedStateHandle.set("remittance_kyc_passport_image_proof", url)
                                fragment.viewModel.previewPassportImageProof = signedUrl
                                fragment.viewModel.savedStateHandle.set("remittance_kyc_preview_passport_image_proof", signedUrl)
                                fragment.updatePassportViews()

                                kycPassportPhotoUploaded(Properties())
                            }
                        }
                    } else if (onError != null) {
                        // contentIfNotHandled consumes the error, so the same error value is acted
                        // on at most once.
                        onError.contentIfNotHandled?.run {
                            // Unauthorized or forbidden: authenticate again before retrying.
                            if (this is Int && (this == 401 || this == 403)) {
                                fragment.retryOnUnauthorized(
                                    RemittanceFragmentCallback(
                                        fragment,
                                        2
                                    )
                                )
                            } else {
                                // Any other error only hides the progress bar; this branch shows
                                // no message.
                                fragment.hideProgressBar()
                            }
                        }
                    }
                }
            }
            else -> fragment.imagePickerLauncher.launch(obj as Intent)
        }
    }
}
