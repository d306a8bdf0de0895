package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import androidx.constraintlayout.widget.ConstraintLayout
import includes.ImageUploadBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Called on Dispatchers.IO, so the 500 ms sleep holds a background thread. The click then runs on
 * Main, where views may be touched.
 */
internal suspend fun RemittanceKycVerificationAddressFormFragment.delayed() {
    // Delay for some time
    Thread.sleep(500)
    // Switch to the Main (UI) thread context for updating UI
    withContext(Dispatchers.Main) {
        val binding = binding ?: return@withContext
        ((binding.a as ImageUploadBinding).container as ConstraintLayout).performClick()
    }
}
