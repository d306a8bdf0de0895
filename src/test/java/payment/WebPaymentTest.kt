package payment

import android.gozayaan.hometown.data.models.payment.CreatePaymentBody
import android.gozayaan.hometown.data.repos.BookingRepository
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.BookingViewModel
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import tickets.TicketsBackend

/**
 * J22: paying a booking through a web gateway. The app asks for a payment of the booking's invoice,
 * gets the gateway's page, and the invoice on the backend follows the outcome there.
 */
@RunWith(RobolectricTestRunner::class)
class WebPaymentTest {
    private lateinit var server: TicketsBackend

    @Before
    fun setUp() {
        server = TicketsBackend()
        server.login()
    }

    @After
    fun tearDown() = server.stop()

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
}
