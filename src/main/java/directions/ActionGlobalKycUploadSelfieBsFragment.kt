package directions

import android.gozayaan.hometown.R
import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * Starts the manual KYC: the form that opens with the selfie-with-work-permit upload.
 * isFromEditProfile is true when the user edits a profile already sent.
 */
data class ActionGlobalKycUploadSelfieBsFragment(
    val isFromEditProfile: Boolean = false
) : NavDirections {
    override val actionId: Int = R.id.action_global_kycUploadSelfieBsFragment

    override val arguments: Bundle
        get() = Bundle().apply { putBoolean("isFromEditProfile", isFromEditProfile) }
}
