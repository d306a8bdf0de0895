package callback

import android.app.Activity
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittanceSelfieWithPassportPreviewFragment
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/**
 * Kind 1: the camera's answer on the passport selfie screen. A taken picture is uploaded (its path
 * goes to passportImageLive; the screen follows the upload through passportImageDisplay).
 */
class ActivityResultHandler(val kind: Int, val target: Any) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            1 -> {
                val fragment = target as RemittanceSelfieWithPassportPreviewFragment
                if (result.resultCode != Activity.RESULT_OK) return
                val path = result.data?.data?.path ?: return
                if (PrefManager.isLoggedIn()) {
                    fragment.viewModel.passportImageLive.value = path
                } else fragment.navigateToLogin()
            }
        }
    }
}
