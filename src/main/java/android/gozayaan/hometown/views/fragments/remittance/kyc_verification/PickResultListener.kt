/*
 * Receives activity results for picked images on several KYC screens. kind chooses both the
 * fragment type the listener is cast to and the view model field that gets the picked file's path.
 * Results other than RESULT_OK are ignored. For kind 0, kind 2 and any kind above 2, the path is
 * stored only when PrefManager reports a logged-in user; otherwise handleNotLoggedIn runs. Kind 1
 * also branches on the work permit front upload flag and resets that flag afterwards.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.app.Activity
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class PickResultListener(
    val fragment: RemittanceBaseFragment,
    val kind: Int
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // The cast in each branch must match the fragment the listener was created for. A
        // different fragment type throws ClassCastException.
        when (kind) {
            0 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val uri = result.data?.data
                    val response = uri!!.path
                    (fragment as RemittanceKycManualVerificationFormFragment)
                        .apply {
                            if (PrefManager.isLoggedIn()) {
                                getViewModel().genderLive.value = response
                            } else {
                                handleNotLoggedIn()
                            }
                        }
                }
            }

            1 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val uri = result.data?.data!!
                    (fragment as RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment)
                        .apply {
                            // isWorkPermitFrontUploaded has three states. true uploads the file at
                            // once, false only stores the path after the login check, and null
                            // does neither.
                            if (getViewModel().isWorkPermitFrontUploaded == true) {
                                uploadWorkPermitFront(uri.path)
                            } else if (getViewModel().isWorkPermitFrontUploaded == false) {
                                val response = uri.path
                                if (PrefManager.isLoggedIn()) {
                                    getViewModel().workPermitFrontLive.value = response
                                } else {
                                    handleNotLoggedIn()
                                }
                            }
                            // The flag is cleared in the view model and saved state after every OK
                            // result, so the next pick needs it set again.
                            getViewModel().apply {
                                isWorkPermitFrontUploaded = null
                                savedStateHandle["remittance_kyc_is_work_permit_front_side_upload"] = null
                            }
                        }
                }
            }

            2 -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val uri = result.data?.data
                    val response = uri!!.path
                    (fragment as RemittanceKycVerificationAddressFormFragment)
                        .apply {
                            if (PrefManager.isLoggedIn()) {
                                getViewModel().workPermitSelfieLive.value = response
                            } else {
                                handleNotLoggedIn()
                            }
                        }
                }
            }

            else -> {
                if (result.resultCode == Activity.RESULT_OK) {
                    val uri = result.data?.data
                    val response = uri!!.path
                    (fragment as RemittanceKycVerificationUploadPassportPictureFragment)
                        .apply {
                            if (PrefManager.isLoggedIn()) {
                                getViewModel().workPermitBackLive.value = response
                            } else {
                                handleNotLoggedIn()
                            }
                        }
                }
            }
        }
    }
}
