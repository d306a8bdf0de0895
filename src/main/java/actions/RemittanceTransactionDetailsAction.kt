package actions

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.fragments.remittance.RemittanceTransactionDetailsFragment
import functions.NoArgFunction

/**
 * Kind 4: creating the remittance came back 401/403; once the access token is renewed the same
 * remittance body is sent again (a logged-out user is sent to login instead).
 */
class RemittanceTransactionDetailsAction(val kind: Int, val fragment: RemittanceTransactionDetailsFragment) : NoArgFunction {
    override fun invoke(): Any? {
        when (kind) {
            4 -> {
                val body = fragment.viewModel.remittanceCreateBody.value ?: return Unit
                if (PrefManager.isLoggedIn()) {
                    fragment.viewModel.remittanceCreateBody.value = body
                } else fragment.navigateToLogin()
            }
        }
        return Unit
    }
}
