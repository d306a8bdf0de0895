package app.remittance.listeners

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittancePassportSelfieAndWorkPermitPreviewFragment
import functions.NoArgFunction

/**
 * Runs again, once the access token is renewed, the exceed-limit request that came back 401/403:
 * kind 0 the passport selfie upload, 1 the policy request, 2 the work permit upload. Each posts the
 * trigger's current value again; a logged-out user is sent to login instead.
 */
class AuthRetryListener(val fragment: RemittancePassportSelfieAndWorkPermitPreviewFragment, val kind: Int) : NoArgFunction {
    override fun invoke(): Any? {
        if (!PrefManager.isLoggedIn()) {
            fragment.navigateToLogin()
            return Unit
        }
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> viewModel.passportImageLive.value?.let { viewModel.passportImageLive.value = it }
            1 -> viewModel.exceedLimitPolicyUpdateBody.value?.let { viewModel.exceedLimitPolicyUpdateBody.value = it }
            else -> viewModel.addressProofLive.value?.let { viewModel.addressProofLive.value = it }
        }
        return Unit
    }
}
