/*
 * Handles a tap on a terms link by opening the terms page in the policy web view. The current app
 * language is added to the page address as a query parameter. The host fragment is cast to a
 * concrete type chosen by type, so the two must agree.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycVerificationProfilePreview
import android.text.style.ClickableSpan
import android.view.View
import app.navigation.actions.PolicyWebViewFragmentAction

/**
 * @param type - 0 for the transaction details fragment, any other value for the KYC profile preview fragment
 * */
internal class TermsClickableSpan(
    private val fragment: RemittanceBaseFragment,
    private val type: Int
) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Each branch casts fragment to the type that type selects, and a mismatch throws a
        // ClassCastException. For example, type 0 with a KYC preview fragment throws. Navigation
        // is skipped when getNavController() returns null.
        when (type) {
            0 -> {
                (fragment as RemittanceTransactionDetailsFragment).getNavController()?.navigate(
                    PolicyWebViewFragmentAction(
                        fragment.getString(R.string.title_terms),
                        "https://www.remitsite.example/terms/?lang=${PrefManager.language}"
                    )
                )
            }

            else -> {
                (fragment as RemittanceKycVerificationProfilePreview).getNavController()
                    ?.navigate(
                        PolicyWebViewFragmentAction(
                            fragment.getString(R.string.label_terms),
                            "https://www.remitsite.example/terms?lang=${PrefManager.language}"
                        )
                    )
            }
        }
    }
}
