package remittance

import android.gozayaan.hometown.R
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import androidx.test.core.app.ApplicationProvider
import directions.ActionGlobalKycUploadSelfieBsFragment
import directions.ExceedLimitDirections
import navigation.KycDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The remittance section of the nav graph: the directions the screens use reach their screens. */
@RunWith(RobolectricTestRunner::class)
class RemittanceNavGraphTest {

    // The graph is linked as xml/main (aapt v1 has no navigation type).
    /** Stands in for the fragment and dialog navigators: the graph is only inflated, not shown. */
    private class PlainNavigator(val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
    }

    private val graph: NavGraph by lazy {
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        provider.addNavigator("fragment", PlainNavigator("fragment"))
        provider.addNavigator("dialog", PlainNavigator("dialog"))
        NavInflater(ApplicationProvider.getApplicationContext(), provider).inflate(R.xml.main)
    }

    private fun target(actionId: Int): NavDestination {
        val action = graph.getAction(actionId)
        assertNotNull("action ${actionId}", action)
        return graph.findNode(action!!.destinationId)!!
    }

    @Test
    fun homeRoutesByKycStateAndToTheSendFlow() {
        assertEquals(R.id.remittanceStartFragment, target(R.id.action_home_fragment_to_transaction_details_fragment).id)
        assertEquals(R.id.kycSelectionBSFragment, target(R.id.action_home_fragment_to_kyc_journey_bottom_sheet).id)
        assertEquals(R.id.remittanceKycVerificationOngoingFragment, target(R.id.action_home_fragment_to_kyc_in_progress_bottom_sheet).id)
        // The delivery methods: a bank transfer to recipients sent to before, a wallet recipient.
        assertEquals(R.id.remittanceBankPreviousTransactionFragment, target(R.id.action_remittance_send_method_wallet_fragment).id)
        assertEquals(R.id.remittanceMobileBankingFragment, target(R.id.action_remittance_add_receipt_fragment).id)
        assertEquals(R.id.remittanceAgreementFragment, target(R.id.nav_remittance_payment).id)
        assertEquals(R.id.remittanceCreateFailedFragment, target(R.id.nav_remittance_fail).id)
    }

    @Test
    fun manualKycStartsAtTheFormNotInEditMode() {
        val directions = ActionGlobalKycUploadSelfieBsFragment(false)
        val form = target(directions.actionId)
        assertEquals(R.id.remittanceKycManualVerificationFormFragment, form.id)
        assertEquals(false, form.arguments["isFromEditProfile"]!!.defaultValue)
        assertEquals(false, directions.arguments.getBoolean("isFromEditProfile", true))
    }

    @Test
    fun retakeDirectionsCarryTheSideToTheConfirmDialog() {
        val back = KycDirections.actionToPicturePreview(1, false, true)
        assertEquals(R.id.capturePictureAgainDialogFragment, target(back.actionId).id)
        assertEquals(true, back.arguments.getBoolean("isFromWorkPermitBack"))
        assertEquals(false, back.arguments.getBoolean("isFromWorkPermitFront"))
        val passport = ExceedLimitDirections.actionCreatePassportSelfie(3, false, false)
        assertEquals(R.id.capturePictureAgainDialogFragment, target(passport.actionId).id)
        assertEquals(3, passport.arguments.getInt("documentType"))
        // the passport selfie's retake, whose bundle carries both flags false
        assertEquals(R.id.capturePictureAgainDialogFragment, target(R.id.capturePassportFragment).id)
    }

    @Test
    fun numberedKycStepsFollowTheManualOrder() {
        // The KYC screens navigate by these numbers (pinned in public_remit.xml).
        assertEquals(R.id.remittanceKycManualVerificationFormFragment, target(2131361953).id)
        assertEquals(R.id.remittanceKycManualVerificationWorkPermitPictureUploadFormFragment, target(2131361984).id)
        assertEquals(R.id.remittanceKycVerificationUploadPassportPictureFragment, target(2131361989).id)
        assertEquals(R.id.remittanceKycVerificationAddressFormFragment, target(2131361985).id)
        assertEquals(R.id.remittanceKycEditFragment, target(2131361988).id)
        assertEquals(R.id.remittanceKycManualVerificationFormFragment, 2131363046)
        assertEquals(R.id.singpassKycVerificationWebViewFragment, target(2131362009).id)
        assertEquals(R.id.remittanceSingpassVerificationFragment, target(R.id.fileAction).id)
    }

    @Test
    fun bankAndWalletRecipientsLeadToThePurposeScreen() {
        assertEquals(R.id.remittanceRecipientIdentityFragment, target(R.id.recipientInfoFragment).id)
        assertEquals(R.id.remittanceSendReasonFragment, target(R.id.remittanceBankTransactionFragment).id)
        assertEquals(R.id.remittanceSendReasonFragment, target(R.id.remittance_fragment).id)
        assertEquals(R.id.contactListDialogFragment,
            target(R.id.action_remittance_mobile_banking_fragment_to_remittance_dialog_fragment).id)
        assertEquals(R.id.remittanceAgreementFragment, target(R.id.collectionPayment).id)
    }
}
