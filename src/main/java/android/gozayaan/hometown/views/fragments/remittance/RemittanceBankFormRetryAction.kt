package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.data.PrefManager
import functions.NoArgFunction

/**
 * Runs again, once the access token is renewed, the bank form request that came back 401/403:
 * kind 0 the branch list of the chosen bank, 1 saving the recipient.
 */
class RemittanceBankFormRetryAction(val fragment: RemittanceBankFormFragment, val kind: Int) : NoArgFunction {
    override fun invoke(): Any? {
        if (!PrefManager.isLoggedIn()) {
            fragment.navigateToLogin()
            return Unit
        }
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> viewModel.bankBranchSelectLive.value?.let { viewModel.bankBranchSelectLive.value = it }
            else -> viewModel.contactSearchLive.value?.let { viewModel.contactSearchLive.value = it }
        }
        return Unit
    }
}
