package callbacks

import android.app.Activity
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittancePassportSelfieAndWorkPermitPreviewFragment
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Kind 0: the camera's answer on the exceed-limit screen. The picture is uploaded as the passport
 * selfie while isPassportCapture is true, else as the work permit (addressProofLive); the screen
 * follows each upload through passportImageDisplay and addressProofDisplay.
 */
class PassportSelfieResultListener(val kind: Int, val target: Any) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val fragment = target as RemittancePassportSelfieAndWorkPermitPreviewFragment
                if (result.resultCode != Activity.RESULT_OK) return
                val path = result.data?.data?.path ?: return
                if (!PrefManager.isLoggedIn()) {
                    fragment.navigateToLogin()
                    return
                }
                if (fragment.isPassportCapture == true) {
                    fragment.viewModel.passportImageLive.value = path
                } else {
                    fragment.viewModel.addressProofLive.value = path
                }
            }
        }
    }
}
