package booking

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.FlightPriceCheckBody
import android.gozayaan.hometown.data.models.local.PaymentAmountOption
import android.gozayaan.hometown.data.models.flight.BookingResult
import android.gozayaan.hometown.data.models.flight.FlightCheckPriceResult
import android.gozayaan.hometown.data.models.flight.SearchParams
import android.gozayaan.hometown.data.models.flight.Trip
import android.gozayaan.hometown.data.repos.FlightRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.views.fragments.home.TicketOwnerConfirmationFragment
import android.gozayaan.hometown.views.fragments.pax_forms.NameFragment
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.lifecycle.switchMap
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.PaxFormViewModel
import java.time.LocalDate
import kotlin.math.ceil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import viewmodel.BookingLiveDataMapper

/**
 * J18 the passenger form's own checks (passport number, passport still valid on the travel date);
 * J19 review, re-price and book: the price check, then the booking against it (as the review screen
 * wires them); J20 the gateway list the payment options offer, for the user's region; J21 the full
 * fare or the partial share of it the payment amount screen sets to be paid; J17 the ticket owner
 * chosen on its screen (self by default, or someone else) is what the passenger form then asks for.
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

    private fun search(days: Long) = runBlocking {
        val trip = Trip(origin = "SIN", destination = "DAC", preferredTime = LocalDate.now().plusDays(days).toString())
        GlobalContext.get().get<JWTAPIServices>().searchFlight(SearchParams(adult = 1, trips = arrayListOf(trip)))
    }.body()!!.result!!

    @Test
    fun priceCheckThenBookingAgainstIt() {
        val api: JWTAPIServices = GlobalContext.get().get()
        val search = search(30)
        val flight = search.flightResultItem!![0]

        val review = BookingViewModel(GlobalContext.get().get(), SavedStateHandle())
        val priceCheck = review.paymentTrigger.switchMap(BookingLiveDataMapper(review, 0))
        val booking = review.paymentStatusLiveData.switchMap(BookingLiveDataMapper(review, 8))
        val finished = { state: LiveDataState? -> state?.onSuccess != null || state?.onError != null }

        review.paymentTrigger.value = FlightPriceCheckBody(result = flight.id, search = search.id!!)
        val checked = BackendKoin.await(priceCheck, finished)!!
        assertNotNull(checked.onError?.peekContent()?.toString(), checked.onSuccess)
        val price = checked.onSuccess!!.peekContent() as FlightCheckPriceResult
        assertEquals(true, price.isRevalidated)
        assertEquals(false, price.hasPriceChanged)

        val form = PaxFormViewModel(SavedStateHandle(), GlobalContext.get().get()).apply {
            givenName = "Rahim"; surname = "Uddin"; passportNumber = "EA1234567"; email = "rahim@example.com"
            dobYear = 1990; dobMonth = 4; dobDay = 12
            passportExpiryYear = LocalDate.now().year + 5; passportExpiryMonth = 0; passportExpiryDay = 15
        }
        review.paymentStatusLiveData.value = form.buildBookingBody(flight, search.id!!, price.checkPriceId!!, "81234567")
        val booked = BackendKoin.await(booking, finished)!!
        assertNotNull(booked.onError?.peekContent()?.toString(), booked.onSuccess)
        val result = booked.onSuccess!!.peekContent() as BookingResult

        val tickets = runBlocking { api.getMyTicketingList(queryMap = mapOf("offset" to "0", "limit" to "10")) }
            .body()!!.result!!.ticketingList!!
        val ticket = tickets.single { it.bookingID == result.bookingId }
        assertEquals(result.invoiceId, ticket.invoice!!.invoiceId)
        assertEquals(flight.ceilTotalPrice, ticket.invoice!!.payableAmount!!.toDouble(), 0.0)
    }

    @Test
    fun fullFareOrItsPartialShare() {
        val flight = search(40).flightResultItem!!.first { it.flights!![0].platingCarrier?.code != "SQ" }
        val amount = FlightBookingViewModel(SavedStateHandle(), FlightRepository(GlobalContext.get().get(), GlobalContext.get().get()))
        amount.setSelectedFlight(flight)

        amount.selectedPaymentOption = PaymentAmountOption.FULL
        assertEquals(ceil(flight.totalPrice!!).toString(), amount.getTotalPriceText(null))

        // What the amount screen does when the partial option is continued with.
        amount.selectedPaymentOption = PaymentAmountOption.PARTIAL
        amount.partialPaymentAmount = amount.getPriceAmounts(amount.partialPaymentRatio)?.first
        val half = ceil(flight.totalPrice!! / 2).toInt()
        assertEquals(half.toString(), amount.getTotalPriceText(null))
        assertEquals(ceil(half * flight.conversionRate!!).toInt(), amount.getPriceAmounts(amount.partialPaymentRatio)!!.second)
    }

    /** Stands in for the fragment and dialog navigators: navigation is recorded, nothing is shown. */
    private class PlainNavigator(val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun ticketOwnerChoiceReachesThePassengerForm() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_HomeTown)
        val activity = controller.setup().get()
        val nav = NavHostController(activity)
        nav.navigatorProvider.addNavigator("fragment", PlainNavigator("fragment"))
        nav.navigatorProvider.addNavigator("dialog", PlainNavigator("dialog"))
        nav.setGraph(R.xml.main)
        fun <F : Fragment> host(fragment: F): F {
            activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
            Navigation.setViewNavController(fragment.requireView(), nav)
            idle()
            return fragment
        }

        val owner = host(TicketOwnerConfirmationFragment())
        val root = owner.requireView()
        // A first visit opens on self.
        assertTrue(root.findViewById<RadioButton>(R.id.selfRadio).isChecked)
        assertEquals(TicketOwner.FOR_OWN, owner.viewModel.selectedOwner)

        root.findViewById<RadioButton>(R.id.othersRadio).performClick()
        root.findViewById<View>(R.id.confirmButton).performClick()
        idle()
        // The confirm action leads on to the passenger name form.
        assertEquals(R.id.nameFragment, nav.currentDestination!!.id)

        // The passenger form in the same activity asks for the traveller's passport name.
        val form = host(NameFragment().apply { arguments = nav.currentBackStackEntry!!.arguments ?: Bundle() })
        assertEquals(activity.getString(R.string.traveller_passport_name_title),
            form.requireView().findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
