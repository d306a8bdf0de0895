package payment

import android.gozayaan.hometown.data.models.local.PaymentAmountOption
import android.gozayaan.hometown.data.models.payment.BankTransferPaymentBody
import android.gozayaan.hometown.data.models.payment.CreatePaymentBody
import android.gozayaan.hometown.data.models.profile.ProfileImageResult
import android.gozayaan.hometown.data.repos.BookingRepository
import android.gozayaan.hometown.data.repos.FlightRepository
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.start.BackendKoin
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.TicketListViewModel
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tickets.TicketsBackend

/**
 * J22: paying a booking through a web gateway. The app asks for a payment of the booking's invoice,
 * gets the gateway's page, and the invoice on the backend follows the outcome there.
 * J24: a bank transfer: the proof image is uploaded, then sent with the transfer; the invoice waits
 * for the check. J26: a part-paid booking taken from the ticket list is paid off with its remainder.
 */
@RunWith(RobolectricTestRunner::class)
class WebPaymentTest {
    private lateinit var server: TicketsBackend

    @Before
    fun setUp() {
        server = TicketsBackend()
        server.login()
    }

    // Each test's Koin holds API services bound to its own backend.
    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun gatewayPageThenTheInvoiceIsPaid() {
        val invoice = server.book(9).getAsJsonObject("invoice")
        val viewModel = BookingViewModel(BookingRepository(GlobalContext.get().get()), SavedStateHandle())
        viewModel.checkPriceLiveData.observeForever { }
        viewModel.createPaymentBody.value = CreatePaymentBody(
            amount = invoice["payable_amount"].asString, invoice = invoice["invoice_id"].asString, gateWay = "FIUU"
        )
        server.await("the payment") { viewModel.paymentResult != null }
        val page = viewModel.paymentResult!!.url!!
        val html = (URL(page).openConnection() as HttpURLConnection).inputStream.readBytes().decodeToString()
        val done = Regex("[^\"']*/complete\\?outcome=").find(html)!!.value
        assertEquals(200, (URL(if (done.startsWith("http")) "${done}successful" else URL(URL(page), done + "successful").toString())
            .openConnection() as HttpURLConnection).responseCode)

        val paid = server.call("GET", "api/v1-en/pub/flight/bookings/?offset=0&limit=1")
            .getAsJsonObject("data").getAsJsonArray("results")[0].asJsonObject.getAsJsonObject("invoice")
        assertTrue(paid.toString(), paid.toString().contains("PAID"))
    }

    private fun invoiceOf(bookingId: String) = server.call("GET", "api/v1-en/pub/flight/bookings/?offset=0&limit=20")
        .getAsJsonObject("data").getAsJsonArray("results").map { it.asJsonObject }
        .single { it["id"].asString == bookingId }.getAsJsonObject("invoice")

    @Test
    fun bankTransferProofIsUploadedThenSentWithTheTransfer() {
        val booking = server.book(10)
        val invoice = booking.getAsJsonObject("invoice")
        val viewModel = BookingViewModel(BookingRepository(GlobalContext.get().get()), SavedStateHandle())
        val proof = File(RuntimeEnvironment.getApplication().cacheDir, "transfer.png")
        proof.writeBytes(java.util.Base64.getDecoder().decode(PNG))

        viewModel.flightsProofImage.value = proof.path
        val upload = BackendKoin.await(viewModel.paymentLiveData) { it?.onSuccess != null || it?.onError != null }!!
        assertNotNull(upload.onError?.peekContent()?.toString(), upload.onSuccess)
        val image = (upload.onSuccess!!.peekContent() as ProfileImageResult).image!!

        // What the proof screen sends once the proof is in place.
        viewModel.bookingTrigger.value = BankTransferPaymentBody(amount = invoice["payable_amount"].asString,
            invoice = invoice["invoice_id"].asString, gateWay = "SG_BANK", paymentMethod = "BANK_TRANSFER", imageUrl1 = image)
        val sent = BackendKoin.await(viewModel.bookingLiveData)!!
        assertTrue(sent.error.toString(), sent.success)
        assertEquals(invoice["invoice_id"].asString, viewModel.paymentResult!!.invoiceId)

        val after = invoiceOf(booking["id"].asString)
        assertEquals("PENDING", after["status"].asString)
        val transfer = after.getAsJsonArray("transactions")[0].asJsonObject
        assertEquals(image, transfer["doc_url"].asString)
        assertEquals("BANK_TRANSFER", transfer["payment_method"].asString)
    }

    @Test
    fun partPaidTicketFromTheListIsPaidOff() {
        val booking = server.book(11)
        val invoice = booking.getAsJsonObject("invoice")
        val half = Math.ceil(invoice["payable_amount"].asDouble / 2)
        val first = server.call("POST", "api/v1-en/pub/payment/transactions/", mapOf("invoice" to invoice["invoice_id"].asString,
            "amount" to half, "gateway" to "HITPAY", "region" to "SG", "payment_method" to "CARDS"))
        val firstPage = first.getAsJsonObject("data").getAsJsonObject("result").getAsJsonObject("items")["url"].asString
        (URL("$firstPage/complete?outcome=successful").openConnection() as HttpURLConnection).responseCode

        val tickets = TicketListViewModel(SavedStateHandle(), GlobalContext.get().get<HomeRepository>())
        tickets.isCompletedTicketListSelected = true
        tickets.loadTicketList(0)
        val ticket = BackendKoin.await(tickets.ticketsList)!!.single { it.id == booking["id"].asString }
        assertEquals("PARTIAL", ticket.invoice!!.status)

        val amount = FlightBookingViewModel(SavedStateHandle(), FlightRepository(GlobalContext.get().get(), GlobalContext.get().get()))
        amount.applyTicketInfo(ticket)
        assertEquals(PaymentAmountOption.PARTIAL, amount.selectedPaymentOption)
        val viewModel = BookingViewModel(BookingRepository(GlobalContext.get().get()), SavedStateHandle())
        viewModel.checkPriceLiveData.observeForever { }
        viewModel.createPaymentBody.value = CreatePaymentBody(amount = amount.getTotalPriceText(ticket),
            invoice = ticket.invoice!!.invoiceId, gateWay = "FIUU")
        server.await("the payment") { viewModel.paymentResult != null }
        assertEquals(200, (URL(viewModel.paymentResult!!.url!! + "/complete?outcome=successful").openConnection() as HttpURLConnection).responseCode)

        assertEquals("PAID", invoiceOf(booking["id"].asString)["status"].asString)
    }

    private companion object {
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
