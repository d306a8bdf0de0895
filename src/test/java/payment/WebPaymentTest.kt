package payment

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.views.fragments.TicketFragment
import android.gozayaan.hometown.services.FCMService
import android.gozayaan.hometown.start.AppDriver
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.payment.PaymentHelpFragment
import android.gozayaan.hometown.views.fragments.payment.PaymentProofUploadFragment
import android.gozayaan.hometown.views.fragments.payment.PaymentWebViewFragment
import android.gozayaan.hometown.views.fragments.payment.QrCodeViewBottomSheetFragment
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.webkit.WebView
import androidx.core.view.allViews
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * Paying a booking left unpaid, from the app's start: the user opens it from the History tab's
 * ticket list and pays it through a web gateway (J22), a bank transfer with its proof (J24) or
 * PayNow's QR code (J25), or pays off a part-paid one (J26). The gateway's page is the backend's; the test stands in for the
 * browser there (the user's choice on the page, then its redirect to the status URL the app's
 * web view client watches for).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class WebPaymentTest {
    private lateinit var env: BackendKoin
    private lateinit var bookings: UnpaidBooking
    private lateinit var d: AppDriver

    @Before
    fun setUp() {
        env = BackendKoin()
        d = AppDriver.signedIn(env)
        bookings = UnpaidBooking(env)
    }

    @After
    fun tearDown() = env.stop()

    private fun choose(gateway: Int) {
        d.touch(d.view(gateway))
        d.touch(d.view(R.id.payNowButton))
    }

    /** A booking 20 days ahead, its card gateway chosen from the gateway list: its payment help shows. */
    private fun cardPaymentHelp(): JsonObject = bookings.book(20).also { booking ->
        d.gateways(booking)
        choose(R.id.payNowPartial)
        d.until { d.destination() == R.id.paymentHelpFragment }
    }

    /** On the gateway's page the user picks [outcome]; its redirect reaches the app's web view. */
    private fun gatewayPage(outcome: String): Intent? {
        d.until { d.fragments().any { it is PaymentWebViewFragment } }
        val webView = d.view<WebView>(R.id.webView)
        d.until { shadowOf(webView).lastLoadedUrl != null }
        val choice = URL(shadowOf(webView).lastLoadedUrl + "/complete?outcome=$outcome").openConnection() as HttpURLConnection
        choice.instanceFollowRedirects = false
        val status = choice.getHeaderField("Location")
        d.redirect(webView, status)
        return d.on { shadowOf(it).nextStartedActivity }
    }

    /** The PayNow [payment]'s code is paid from a banking app; the gateway's "Transaction Updated" push follows. */
    private fun codePaidFromABankingApp(payment: JsonObject) {
        (URL(env.backend.url() + "payment/gateway/${payment["code"].asString}/complete?outcome=successful")
            .openConnection() as HttpURLConnection).responseCode
        Robolectric.setupService(FCMService::class.java).onMessageReceived(RemoteMessage.Builder("app")
            .addData("title", "Transaction Updated").addData("body", "Payment received").build())
        d.until { d.destination() == R.id.hitPayPaymentSuccessFragment }
    }

    @Test
    fun j22_cardPaymentOnTheGatewayPagePaysTheInvoice() {
        val booking = bookings.book(20)
        d.gateways(booking)
        // The whole fare, nothing paid yet: the list doesn't ask for the rest of it.
        assertFalse(d.shown().toString(), d.sees("Pay the rest"))
        // Only the NETS row speaks of a card: with none saved, it alone offers to add one.
        val cardLines = listOf(R.string.nets_card_label, R.string.nets_card_tab_add).map { s -> d.on { it.getString(s) } }
        assertEquals(d.shown().toString(), cardLines.drop(1), d.shown().filter { it in cardLines })
        choose(R.id.payNowPartial)
        d.until { d.destination() == R.id.paymentHelpFragment }
        // The app has no card video to show.
        assertFalse(d.view<View>(R.id.youtube_player_view).isShown)
        d.tap(R.id.continue_button)
        // A code the page hands over as a data URL is saved, and its notice opens it through the app's provider.
        d.until { d.fragments().any { it is PaymentWebViewFragment } }
        // Downloads lie in the shared storage, as on a phone.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        d.on { shadowOf(it.findViewById<WebView>(R.id.webView)).downloadListener.onDownloadStart("data:image/png;base64,iVBORw0KGgo=", null, null, "image/png", 8) }
        val notice = shadowOf(d.on { it.getSystemService(NotificationManager::class.java) }).allNotifications.last()
        assertEquals("content", shadowOf(notice.contentIntent).savedIntent.data?.scheme)

        val restart = gatewayPage("successful")!!
        assertEquals("Payment Success", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        assertFalse(restart.getBooleanExtra("which_list_to_load", true))
        // the list the restart opens on History is the one the stored choice names
        assertTrue(PrefManager.getLoadCompletedList() && PrefManager.getOpenTicketPage())
        val invoice = bookings.invoice(booking["id"].asString)
        assertEquals("PAID", invoice["status"].asString)
        assertEquals("CHECKOUT", invoice.getAsJsonArray("transactions")[0].asJsonObject["gateway"].asString)
    }

    /** J22: a card payment started just before the user left the app opens its page when they come back. */
    @Test
    fun aCardPaymentStartedWhenTheAppIsLeftOpensItsPageOnReturn() {
        cardPaymentHelp()
        d.leaveAppWhile { d.tap(R.id.continue_button) }
        d.until { d.fragments().any { it is PaymentWebViewFragment } }
    }

    @Test
    fun declinedPaymentLeavesTheInvoiceDueAndReopensTheIncompleteList() {
        val booking = bookings.book(21)
        d.gateways(booking)
        choose(R.id.paypartial)
        // back from the gateway's page returns to the gateways, where it is chosen again
        d.until { d.fragments().any { it is PaymentWebViewFragment } }
        d.back()
        d.idle(1000)
        assertEquals(R.id.flightPaymentGatewayOptionsFragment, d.destination())
        choose(R.id.paypartial)

        val restart = gatewayPage("failed")!!
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast())
        assertTrue(restart.getBooleanExtra("which_list_to_load", false))
        val invoice = bookings.invoice(booking["id"].asString)
        assertEquals("PENDING", invoice["status"].asString)
        assertEquals("FAILED", invoice.getAsJsonArray("transactions")[0].asJsonObject["status"].asString)
        // the app started again opens on the tickets to pay, where the booking is
        d.app.close()
        d = AppDriver(ActivityScenario.launch(restart))
        d.until { d.destination() == R.id.onBoardingFragment }
        d.tap(R.id.homeButton)
        d.until { d.sees(booking["booking_id"].asString) }
    }

    /** J22: Try again after a Pay made with no connection leaves the next gateway's help to the user. */
    @Test
    fun aPayTriedAgainAfterNoConnectionLeavesTheNextHelpScreenWaiting() {
        val booking = bookings.book(21)
        d.gateways(booking)
        d.offline {
            choose(R.id.paypartial)
            d.until { d.destination() == R.id.errorFragment }
        }
        d.tap(R.id.btn_try_again)
        d.until { d.destination() == R.id.flightPaymentGatewayOptionsFragment }
        choose(R.id.payNowPartial)
        d.until { d.destination() == R.id.paymentHelpFragment }
        d.idle(1000)
        assertEquals(R.id.paymentHelpFragment, d.destination())
        assertEquals(0, bookings.invoice(booking["id"].asString).getAsJsonArray("transactions").size())
    }

    /** J22: a payment sent with an access token the backend no longer takes is sent again with a renewed one, once. */
    @Test
    fun aPaymentRefusedForItsTokenIsSentAgainOnceRenewed() {
        val booking = cardPaymentHelp()
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        d.tap(R.id.continue_button)
        gatewayPage("successful")
        val invoice = bookings.invoice(booking["id"].asString)
        assertEquals("PAID", invoice["status"].asString)
        assertEquals(1, invoice.getAsJsonArray("transactions").size())
    }

    /** J25: a PayNow payment refused for its access token is sent again once the session is renewed, and its details open. */
    @Test
    fun aPayNowRefusedForItsTokenIsSentAgainOnceRenewed() {
        val booking = bookings.book(21)
        d.gateways(booking)
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        choose(R.id.hitPayPartial)
        d.until { d.destination() == R.id.paynowDetailsFragment }
        assertEquals("HITPAY", bookings.invoice(booking["id"].asString).getAsJsonArray("transactions").single().asJsonObject["gateway"].asString)
    }

    /** J20: gateways whose list could not be loaded are loaded by Try again. */
    @Test
    fun gatewaysNotLoadedAreLoadedByTryAgain() {
        d.fullAmount(bookings.book(21))
        // the list is asked for with an access token the backend refuses, once
        val token = PrefManager.jwtToken!!
        PrefManager.saveJwtToken(token.copy(access = "at.revoked"))
        d.tap(R.id.continue_button)
        d.until { d.destination() == R.id.errorFragment }
        PrefManager.saveJwtToken(token)
        d.tap(R.id.btn_try_again)
        d.until { d.destination() == R.id.flightPaymentGatewayOptionsFragment && d.view<View>(R.id.paypartial).isShown }
        d.idle(1000)
        assertEquals(R.id.flightPaymentGatewayOptionsFragment, d.destination())
    }

    /** J20: the gateway list's Learn more opens the payment help, and back returns to the list. */
    @Test
    fun learnMoreOnTheGatewayListOpensThePaymentHelp() {
        d.gateways(bookings.book(21))
        d.touch(d.view(R.id.learnMoreTextLink))
        d.until { d.destination() == R.id.paymentHelpFragment }
        d.back()
        d.until { d.destination() == R.id.flightPaymentGatewayOptionsFragment }
    }

    /** J26: Continue on the help that a listed ticket's Learn more opens pays that ticket. */
    @Test
    fun continueOnTheHelpOfALearnMorePaysTheTicket() {
        val booking = bookings.book(21)
        d.gateways(booking)
        d.touch(d.view(R.id.learnMoreTextLink))
        d.until { d.destination() == R.id.paymentHelpFragment }
        d.tap(R.id.continue_button)
        gatewayPage("successful")
        assertEquals("PAID", bookings.invoice(booking["id"].asString)["status"].asString)
    }

    /** Half the invoice, rounded up, paid on a gateway's page; the amount paid. */
    private fun halfPaid(invoice: JsonObject): Double {
        val half = Math.ceil(invoice["payable_amount"].asDouble / 2)
        val first = bookings.data("POST", "api/v1-en/pub/payment/transactions/", mapOf("invoice" to invoice["invoice_id"].asString,
            "amount" to half, "gateway" to "HITPAY", "region" to "SG", "payment_method" to "INTERNET_BANKING"))
        (URL(first.getAsJsonObject("result").getAsJsonObject("items")["url"].asString + "/complete?outcome=successful")
            .openConnection() as HttpURLConnection).responseCode
        return half
    }

    /** The whole invoice sent as a bank transfer with its proof; the transfer's code. */
    private fun transferSent(booking: JsonObject): String {
        val invoice = booking.getAsJsonObject("invoice")
        bookings.data("POST", "api/v1-en/pub/payment/transactions/", mapOf("invoice" to invoice["invoice_id"].asString,
            "amount" to invoice["payable_amount"].asDouble, "gateway" to "BANK_TRANSFER", "region" to "SG",
            "payment_method" to "BANK_TRANSFER", "doc_url" to "https://x/proof.jpg"))
        return bookings.invoice(booking["id"].asString).getAsJsonArray("transactions")[0].asJsonObject["code"].asString
    }

    @Test
    fun j26_partPaidTicketFromTheListIsPaidOff() {
        val booking = bookings.book(22)
        val invoice = booking.getAsJsonObject("invoice")
        val half = halfPaid(invoice)

        d.openTicket(booking, R.id.icon)
        d.until { d.destination() == R.id.partialPaymentStatusFragment }
        d.tap(R.id.payButton)
        d.until { d.destination() == R.id.flightPaymentGatewayOptionsFragment && d.view<View>(R.id.paypartial).isShown }
        choose(R.id.paypartial)
        gatewayPage("successful")

        val paid = bookings.invoice(booking["id"].asString)
        assertEquals("PAID", paid["status"].asString)
        assertEquals(invoice["payable_amount"].asDouble - half, paid.getAsJsonArray("transactions")[0].asJsonObject["amount"].asDouble, 0.001)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the code shown is read back from its pixels
    fun j25_payNowQrCodeIsShownSavedAndPaid() {
        val booking = bookings.book(25)
        d.gateways(booking)
        choose(R.id.hitPayPartial)
        d.until { d.destination() == R.id.paynowDetailsFragment }
        assertTrue(d.sees("Amount to pay: SGD ${Math.ceil(booking.getAsJsonObject("invoice")["payable_amount"].asDouble).toInt()}"))
        d.tap(R.id.btn_show_qr)
        d.until { d.fragments().any { it is QrCodeViewBottomSheetFragment } && d.view<ImageView>(R.id.iv_invite).drawable != null }
        // The picture goes to the first new Downloads entry.
        val file = java.io.ByteArrayOutputStream()
        shadowOf(d.on { it.contentResolver }).registerOutputStream(Uri.parse("${MediaStore.Downloads.getContentUri("external")}/1"), file)
        d.touchText("Download")

        val payment = bookings.invoice(booking["id"].asString).getAsJsonArray("transactions")[0].asJsonObject
        assertEquals("HITPAY", payment["gateway"].asString)
        assertEquals("PENDING", payment["status"].asString)
        assertEquals(env.backend.url() + "payment/gateway/${payment["code"].asString}", d.qrText(R.id.iv_invite))
        val saved = shadowOf(d.on { it.contentResolver }).insertStatements.single().contentValues
        assertEquals("HTF${payment["code"].asString}.png", saved.getAsString(MediaStore.Downloads.DISPLAY_NAME))
        assertEquals("PNG", String(file.toByteArray(), 1, 3))
        val notice = shadowOf(d.on { it.getSystemService(NotificationManager::class.java) }).allNotifications.single()
        assertEquals("Download completed: HTF${payment["code"].asString}", notice.extras.getString(Notification.EXTRA_TEXT))

        codePaidFromABankingApp(payment)
        // The screen says, before its buttons, that the payment went through.
        assertEquals(d.shown().toString(), "Payment successful", d.shown().first())
        assertFalse(d.view<View>(R.id.btn_when_receive_money).isShown)
        assertEquals("PAID", bookings.invoice(booking["id"].asString)["status"].asString)
        d.tap(R.id.btn_ticket_details)
        assertFalse(d.on { shadowOf(it).nextStartedActivity }.getBooleanExtra("which_list_to_load", true))
        // Home (where the restart it asks for lands too) then opens the ticket list.
        d.tap(R.id.btn_home)
        d.until { d.destination() == R.id.mainScreenFragment && d.fragments().any { it is TicketFragment && it.isResumed } }
    }

    /** J21: part payment, chosen for a booking paid in part, isn't kept for a flight leaving within a week, whose greyed card says why. */
    @Test
    fun partPaymentChosenForAPaidBookingIsNotKeptForAFlightWithinAWeek() {
        val later = bookings.book(23)
        d.openTicket(later, R.id.bottomDivider)
        d.until { d.destination() == R.id.incompleteTicketReviewFragment }
        // The flight's times each come with their part of the day.
        val time = Regex("(Departs|Arrives) [A-Z][a-z]+( [a-z]+)? \\d\\d:\\d\\d")
        assertEquals(d.shown().toString(), 2, d.shown().count { it.matches(time) })
        d.tap(R.id.bookButton)
        d.until { d.destination() == R.id.paymentAmountFragment }
        d.tap(R.id.partial_payment_option)
        d.tap(R.id.continue_button)
        d.until { d.destination() == R.id.partialPaymentAmountFragment }
        d.tap(R.id.continue_button)
        d.until { d.destination() == R.id.flightPaymentGatewayOptionsFragment && d.view<View>(R.id.hitPayPartial).isShown }
        choose(R.id.hitPayPartial)
        d.until { d.destination() == R.id.paynowDetailsFragment }
        d.tap(R.id.btn_show_qr)
        d.until { d.fragments().any { it is QrCodeViewBottomSheetFragment } }
        val payment = bookings.invoice(later["id"].asString).getAsJsonArray("transactions")[0].asJsonObject
        codePaidFromABankingApp(payment)
        assertEquals("PARTIAL", bookings.invoice(later["id"].asString)["status"].asString)
        d.tap(R.id.btn_home)
        d.until { d.destination() == R.id.mainScreenFragment }

        val soon = bookings.book(4)
        d.tap(R.id.navHome)
        d.openTicket(soon, R.id.bottomDivider)
        d.until { d.destination() == R.id.incompleteTicketReviewFragment }
        d.tap(R.id.bookButton)
        d.until { d.destination() == R.id.paymentAmountFragment }
        assertFalse(d.view<View>(R.id.continue_button).isEnabled)
        assertTrue(d.shown().toString(), d.sees("Part payment is not available for flights within a week"))
    }

    /** J26: an unpaid booking's flight details show its flight (not a new booking of it); back returns to its review. */
    @Test
    fun anUnpaidBookingsFlightDetailsShowItsFlight() {
        d.openTicket(bookings.book(21), R.id.bottomDivider)
        d.until { d.destination() == R.id.incompleteTicketReviewFragment }
        d.tap(R.id.baggageLayout)
        d.until { d.destination() == R.id.flight_details_fragment }
        d.back()
        d.until { d.destination() == R.id.incompleteTicketReviewFragment }
    }

    /** The bank transfer's instructions, then the proof screen. */
    private fun bankTransferProofScreen(booking: JsonObject) {
        d.gateways(booking)
        proofScreenFromTheGateways()
    }

    private fun proofScreenFromTheGateways() {
        choose(R.id.bankTransfer)
        d.until { d.destination() == R.id.paymentHelpFragment }
        assertEquals("javascript:loadVideo('Dlx9Q_Iw6EA',0.0)", helpVideoPlayed())
        d.tap(R.id.continue_button)
        d.until { d.destination() == R.id.bankTransferInstructionFragment }
        d.touchText("Upload payment screenshot")
        d.until { d.destination() == R.id.paymentProofUploadFragment }
    }

    /** J24 on a small phone with large text: the amount to transfer is shown whole. */
    @Test
    @Config(qualifiers = "w320dp-h533dp-mdpi", fontScale = 1.3f)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun onASmallScreenWithLargeTextTheAmountToTransferIsShownWhole() {
        d.gateways(bookings.book(23))
        choose(R.id.bankTransfer)
        d.until { d.destination() == R.id.paymentHelpFragment }
        d.tap(R.id.continue_button)
        d.until { d.destination() == R.id.bankTransferInstructionFragment }
        val amount = d.view<TextView>(R.id.tv_bank_transfer_amount)
        assertShownWhole(amount)
    }

    /** J21 on a phone turned sideways: the amount to pay is shown whole. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inLandscapeTheAmountToPayIsShownWhole() {
        d.fullAmount(bookings.book(23))
        val amount = d.view<TextView>(R.id.tv_amount)
        assertShownWhole(amount)
    }

    /** J24 on a phone turned sideways: a finger reaches Continue under the bank transfer's help video. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inLandscapeTheBankTransferHelpsContinueIsReached() {
        d.gateways(bookings.book(23))
        choose(R.id.bankTransfer)
        d.until { d.destination() == R.id.paymentHelpFragment }
        d.touch(d.view(R.id.continue_button))
        d.until { d.destination() == R.id.bankTransferInstructionFragment }
    }

    /** J24 on a phone turned sideways: a refused proof's reason is shown on the ticket's status. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inLandscapeARefusedProofsReasonIsShown() {
        val booking = bookings.book(24)
        val code = transferSent(booking)
        URL(env.backend.url() + "payment/status/failed?remarks=Screenshot%20unclear&trn_code=" + code).readText()
        d.openTicket(booking, R.id.icon)
        d.until { d.destination() == R.id.bankTransferTicketStatusFragment }
        d.touch(d.view(R.id.tv_status_message))
        assertTrue(d.sees(d.on { it.getString(R.string.book_screenshot_unclear) }))
    }

    /** J26 on a phone turned sideways: a part-paid ticket's amount due is shown whole. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inLandscapeAPartPaidTicketsAmountDueIsShown() {
        val booking = bookings.book(22)
        halfPaid(booking.getAsJsonObject("invoice"))
        d.openTicket(booking, R.id.icon)
        d.until { d.destination() == R.id.partialPaymentStatusFragment }
        val due = d.view<TextView>(R.id.departureText)
        assertShownWhole(due)
    }

    @Test
    fun j24_bankTransferProofIsUploadedThenSentWithTheTransfer() {
        val booking = bookings.book(23)
        bankTransferProofScreen(booking)
        // A second proof, deleted, stays deleted when the screen comes back from an error.
        proofPicked(R.id.transactionPreview1)
        proofPicked(R.id.transactionPreview2)
        d.until { d.on { it.findViewById<View>(R.id.ivDeleteTransactionImage2).isShown } }
        d.touch(d.view(R.id.ivDeleteTransactionImage2))
        d.offline {
            d.tap(R.id.button)
            d.until { d.destination() == R.id.errorFragment }
        }
        d.tap(R.id.btn_try_again)
        d.until { d.destination() == R.id.paymentProofUploadFragment }
        d.idle(500)
        assertFalse(d.on { it.findViewById<View>(R.id.ivDeleteTransactionImage2).isShown })
        proofPickedAndSent()
        val invoice = bookings.invoice(booking["id"].asString)
        assertEquals("PENDING", invoice["status"].asString)
        val transfer = invoice.getAsJsonArray("transactions")[0].asJsonObject
        assertEquals("BANK_TRANSFER", transfer["payment_method"].asString)
        assertTrue(transfer["doc_url"].asString, transfer["doc_url"].asString.contains("/media/"))
        assertTrue(transfer["doc_url_2"].isJsonNull)
    }

    /** J22: a card payment under way when the user leaves the app and comes back before its answer is started once. */
    @Test
    fun aCardPaymentUnderWayWhenTheAppIsLeftAndResumedIsStartedOnce() {
        val booking = cardPaymentHelp()
        d.comeBackBeforeTheAnswer({ d.tap(R.id.continue_button) }) { d.fragments().filterIsInstance<PaymentHelpFragment>().single().viewModel.createPaymentLiveData.value?.isInProgress == true }
        gatewayPage("successful")
        d.idle(1500)
        assertEquals(1, bookings.invoice(booking["id"].asString).getAsJsonArray("transactions").size())
    }

    /** J24: a transfer under way when the user leaves the app and comes back before its answer is sent once. */
    @Test
    fun aTransferUnderWayWhenTheAppIsLeftAndResumedIsSentOnce() {
        val booking = bookings.book(23)
        bankTransferProofScreen(booking)
        proofPicked(R.id.transactionPreview1)
        d.comeBackBeforeTheAnswer({ d.tap(R.id.button) }) { d.fragments().filterIsInstance<PaymentProofUploadFragment>().single().paymentViewModel.bookingStateLiveData.value?.isInProgress == true }
        d.until { d.destination() == R.id.bankTransferTicketStatusFragment }
        d.idle(1500)
        assertEquals(R.id.bankTransferTicketStatusFragment, d.destination())
        assertEquals(1, env.backend.requests().count { it.startsWith("POST") && it.contains("payment/transactions") })
        assertEquals(1, bookings.invoice(booking["id"].asString).getAsJsonArray("transactions").size())
    }

    /** J24: a proof picked while the backend no longer takes the access token is uploaded again with a renewed one. */
    @Test
    fun aProofRefusedForItsTokenIsUploadedOnceRenewed() {
        val booking = bookings.book(23)
        bankTransferProofScreen(booking)
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        proofPickedAndSent()
        val transfer = bookings.invoice(booking["id"].asString).getAsJsonArray("transactions").single().asJsonObject
        assertTrue(transfer["doc_url"].asString, transfer["doc_url"].asString.contains("/media/"))
    }

    /** J24 in Malaysia: the ticket's review goes straight to the gateways (the whole fare), and the transfer is sent. */
    @Test
    fun inMalaysiaABankTransferIsSentForTheWholeFare() {
        d.on { it.finish() }
        d = AppDriver.pastFirstRun("MY")
        val booking = bookings.book(23, "MY")
        d.openTicket(booking, R.id.bottomDivider)
        d.until { d.destination() == R.id.incompleteTicketReviewFragment }
        d.tap(R.id.bookButton)
        d.until { d.destination() == R.id.flightPaymentGatewayOptionsFragment && d.view<View>(R.id.bankTransfer).isShown }
        proofScreenFromTheGateways()
        proofPickedAndSent()
        val invoice = bookings.invoice(booking["id"].asString)
        val transfer = invoice.getAsJsonArray("transactions")[0].asJsonObject
        assertEquals(invoice["payable_amount"].asDouble, transfer["amount"].asDouble, 0.001)
        assertEquals("MYR", invoice["currency"].asString)
    }

    /**
     * What the help screen's player is told to play once its page says the player is ready. The
     * player starts once it hears of a network, which a device reports as its callback registers.
     */
    private fun helpVideoPlayed(): String? {
        val network = d.on { it.getSystemService(ConnectivityManager::class.java) }
        shadowOf(network).networkCallbacks.filter { it.javaClass.name.contains("youtubeplayer") }
            .forEach { it.onAvailable(network.activeNetwork!!) }
        d.idle()
        val web = d.on { it.findViewById<View>(R.id.youtube_player_view).allViews.filterIsInstance<WebView>().single() }
        d.on { (shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") as YouTubePlayerBridge).sendReady() }
        d.idle()
        return shadowOf(web).lastLoadedUrl
    }

    /** The first proof slot, the gallery, then a picked screenshot, sent: the transfer's status. */
    private fun proofPickedAndSent() {
        proofPicked(R.id.transactionPreview1)
        d.tap(R.id.button)

        d.until { d.destination() == R.id.bankTransferTicketStatusFragment }
    }

    /** The proof slot [slot], the gallery, then a picked screenshot. */
    private fun proofPicked(slot: Int) {
        d.touch(d.view<View>(slot).findViewById(R.id.imageView))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.gallery).performClick()
        d.idle()
        val picture = File(d.on { it.cacheDir }, "transfer.png").apply { writeBytes(java.util.Base64.getDecoder().decode(PNG)) }
        d.on { a ->
            val pick = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        d.until { d.view<View>(R.id.button).isEnabled }
    }

    /** J24, J26: from History, a transfer under review shows no reason; once refused, its reason and the ways to ask. */
    @Test
    fun bankTransferFromTheListUnderReviewThenRefused() {
        val booking = bookings.book(24)
        val code = transferSent(booking)
        val reason = d.on { it.getString(R.string.book_screenshot_unclear) }
        d.openTicket(booking, R.id.icon)
        d.until { d.destination() == R.id.bankTransferTicketStatusFragment }
        // The status page loads nothing: no spinner shows on it.
        assertFalse(d.sees(reason) || d.view<View>(R.id.whatsapp_option).isShown || d.view<View>(R.id.progressBar).isShown)
        assertTrue(d.shown().toString(), d.sees("Payment under review"))

        URL(env.backend.url() + "payment/status/failed?remarks=Screenshot%20unclear&trn_code=" + code).readText()
        // Back closes the app; it is started again.
        d.back()
        d = AppDriver.pastFirstRun()
        d.openTicket(booking, R.id.icon)
        d.until { d.destination() == R.id.bankTransferTicketStatusFragment }
        assertTrue(d.sees(reason) && d.view<View>(R.id.whatsapp_option).isShown && d.sees("Payment not confirmed"))
    }

    @Test
    fun proofScreenWithoutAPictureSendsNothing() {
        val booking = bookings.book(24)
        bankTransferProofScreen(booking)

        // No picture yet: the submit button can't be pressed.
        assertFalse(d.view<View>(R.id.button).isEnabled)
        d.idle(1000)
        assertEquals(R.id.paymentProofUploadFragment, d.destination())
        assertEquals(0, bookings.invoice(booking["id"].asString).getAsJsonArray("transactions").size())
    }

    /** A finger reaches [text], which shows all its lines (none cut off at its bottom). */
    private fun assertShownWhole(text: TextView) {
        d.touch(text)
        assertTrue(d.linesFit(text))
    }

    private companion object {
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
