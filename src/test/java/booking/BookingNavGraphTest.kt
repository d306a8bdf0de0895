package booking

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.views.fragments.ErrorFragmentArgs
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
