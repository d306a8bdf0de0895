package booking

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.BookingViewModel
import app.viewmodel.PaxFormViewModel
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J18 the passenger form's own checks (passport number, passport still valid on the travel date);
 * J20 the gateway list the payment options offer, for the user's region.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class BookingJobsTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        env.logIn()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun passengerFormChecksPassportNumberAndExpiry() {
        val form = PaxFormViewModel(SavedStateHandle(), GlobalContext.get().get())
        assertTrue(form.isPassportNumberValid("EA1234567"))
        assertFalse(form.isPassportNumberValid(""))
        assertFalse(form.isPassportNumberValid("EA12345678"))
        assertFalse(form.isPassportNumberValid("EA-12345"))

        // Expires 10 March 2027 (months are kept 0-based, as the date picker gives them).
        form.passportExpiryYear = 2027
        form.passportExpiryMonth = 2
        form.passportExpiryDay = 10
        assertTrue(form.isPassportValidOn(LocalDate.of(2027, 3, 10)))
        assertFalse(form.isPassportValidOn(LocalDate.of(2027, 3, 11)))
    }

    @Test
    fun gatewayListIsTheRegionsOwn() {
        val booking = BookingViewModel(GlobalContext.get().get(), SavedStateHandle())
        booking.gatewaysTrigger.value = "get"
        val response = BackendKoin.await(booking.gatewaysLiveData)!!
        val gateways = response.data!!.map { it.gateway }
        assertEquals(listOf("NETSCLICK", "HITPAY", "FIUU", "CHECKOUT", "BANK_TRANSFER", "SG_BANK"), gateways)
        assertEquals(gateways, booking.gatewayItemsLiveData.value!!.map { it.gateway })
    }
}
