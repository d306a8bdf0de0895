package booking

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResultDataItem
import android.gozayaan.hometown.views.fragments.ErrorFragmentArgs
import android.gozayaan.hometown.views.fragments.payment.FlightPaymentGatewayOptionFragmentDirections
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import androidx.test.core.app.ApplicationProvider
import app.navigation.actions.BankTransferInstructionFragmentAction
import app.navigation.actions.ErrorFragmentAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The flight booking and payment section of the nav graph: the ids and directions the pax forms
 * and payment screens navigate by reach their screens, with the arguments those screens read.
 */
@RunWith(RobolectricTestRunner::class)
class BookingNavGraphTest {

    /** Stands in for the fragment and dialog navigators: the graph is only inflated, not shown. */
    private class PlainNavigator(val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
    }

    // The graph is linked as xml/main (aapt v1 has no navigation type).
    private val graph: NavGraph by lazy {
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        provider.addNavigator("fragment", PlainNavigator("fragment"))
        provider.addNavigator("dialog", PlainNavigator("dialog"))
        NavInflater(ApplicationProvider.getApplicationContext(), provider).inflate(R.xml.main)
    }

    private fun target(actionId: Int): NavDestination {
        val action = graph.getAction(actionId)
        assertNotNull("action $actionId", action)
        return graph.findNode(action!!.destinationId)!!
    }

    /** J18: the pax forms follow each other, then the review of all travellers. */
    @Test
    fun paxFormsLeadFromTheNameToTheReview() {
        assertEquals(R.id.nameFragment, target(R.id.ticketBookDetails).id)
        assertEquals(R.id.dateOfBirthFragment, target(R.id.action_nameFragment_to_dobFragment).id)
        assertEquals(R.id.passportNumberFragment, target(R.id.action_dobFragment_to_startInitiateArrayUrlInAppEvent).id)
        assertEquals(R.id.passportExpiryDateFragment, target(R.id.action_passportNumberFragment_to_passportExpiryDateFragment).id)
        assertEquals(R.id.passportImageUploadFragment, target(R.id.action_expiryDateFragment_to_passportImageUploadFragment).id)
        assertEquals(R.id.workPermitFragment, target(R.id.nav_graph_profile).id)
        assertEquals(R.id.homeTownOptionalFieldFragment, target(R.id.nav_graph_passport_expiry).id)
        assertEquals(R.id.paxReviewFragment, target(R.id.action_otherDetailsFragment_to_from_pax_fragment).id)
    }

    /** J19, J20, J21: review, check price and book, then pay now or later, full or partial. */
    @Test
    fun reviewLeadsToBookingThenToTheAmountAndGateways() {
        assertEquals(R.id.flightReviewFragment, target(R.id.action_paxReviewFragment_to_flightReviewFragment).id)
        assertEquals(R.id.priceChangeBottomSheet, target(R.id.action_flightReviewFragment_to_priceChangesFragment).id)
        assertEquals(R.id.paymentOptionFragment, target(R.id.action_flightReviewFragment_to_bookingCompletedFragment).id)
        assertEquals(R.id.paymentAmountFragment, target(R.id.gatewayFragment).id)
        assertEquals(R.id.bookingSuccessDialogFragment, target(R.id.paymentSuccessFragment).id)
        assertEquals(R.id.flightPaymentGatewayOptionsFragment, target(R.id.action_paymentAmountFragment_to_payForQrCodeFragment).id)
        assertEquals(R.id.partialPaymentAmountFragment, target(R.id.action_paymentAmountFragment_to_payPartialPaymentFragment).id)
        assertEquals(R.id.paymentHelpFragment, target(R.id.to_payment_help).id)
    }

    /** J22: a created payment opens the payment page with the created payment (its url). */
    @Test
    fun createdPaymentOpensThePaymentPage() {
        val item = CreatePaymentResultDataItem(url = "http://127.0.0.1/payment/gateway/TRN1", orderId = "TRN1", invoiceId = "INV1")
        val directions = FlightPaymentGatewayOptionFragmentDirections.goToGoToPaymentFragment(item)
        assertEquals(R.id.paymentWebFragment, target(directions.actionId).id)
        assertEquals(item, directions.arguments.getSerializable("paymentResult"))
    }

    /** J24: bank transfer instructions, then the proof upload, then the pending ticket status. */
    @Test
    fun bankTransferLeadsToTheProofUploadAndThePendingStatus() {
        val directions = BankTransferInstructionFragmentAction("BK1", "INV1", false)
        val instructions = target(directions.actionId)
        assertEquals(R.id.bankTransferInstructionFragment, instructions.id)
        assertEquals("BK1", directions.arguments.getString("bookingId"))
        assertEquals("INV1", directions.arguments.getString("invoiceId"))
        assertEquals(false, directions.arguments.getBoolean("isFromRemittance", true))
        assertNotNull(instructions.arguments["isFromRemittance"])
        assertEquals(R.id.paymentProofUploadFragment, target(R.id.action_bankTransferInstructionFragment_to_illustrateFragment).id)
        val status = target(R.id.paymentPendingFragment)
        assertEquals(R.id.bankTransferTicketStatusFragment, status.id)
        assertEquals(true, status.arguments["isPending"]!!.defaultValue)
    }

    /** J25: the PayNow details open the QR sheet. */
    @Test
    fun paynowDetailsOpenTheQrSheet() {
        assertEquals(R.id.qrCodeViewBottomSheetFragment, target(R.id.action_paynowDetailsFragment_to_qrCodeViewBottomSheetFragment).id)
    }

    /** The error screen gets the origin and the type its retry and texts depend on. */
    @Test
    fun errorScreenReadsOriginAndType() {
        val directions = ErrorFragmentAction(ErrorFragmentOrigin.PAYMENT_INITIATE, ErrorFragmentType.NO_INTERNET)
        assertEquals(R.id.errorFragment, target(directions.actionId).id)
        val args = ErrorFragmentArgs.fromBundle(directions.arguments)
        assertEquals(ErrorFragmentOrigin.PAYMENT_INITIATE, args.source)
        assertEquals(ErrorFragmentType.NO_INTERNET, args.errorType)
    }
}
