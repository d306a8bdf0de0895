package tickets

import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.LocalRemittanceSendReasonList
import android.gozayaan.hometown.data.LocalRemittanceSourceList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.RemittanceApiServices
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.repos.RemittanceRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.BookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.RemittanceKycViewModel
import java.time.LocalDate
import java.util.UUID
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J31 the ticket screen's passport-expiry banner over the saved travellers, and the renewed expiry
 * saved to the account; J33 the saved traveller details shown from the fetched profile and edited
 * through the profile-update journey; J35 the remittance profile (KYC state) and its sending limits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class ProfileJobsTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        env.logIn(PHONE)
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun expiredPassportShowsTheBannerUntilTheRenewedDateIsSaved() {
        val today = LocalDate.now()
        PrefManager.saveUser(accountTraveller("A1234567", today.minusDays(10).toString()))

        // TicketFragment.onResume: the banner shows for a nonzero count with an expired passport.
        val form = PaxFormViewModel(SavedStateHandle(), GlobalContext.get().get())
        form.setPassportExpiryStateFromPrefs()
        assertEquals(1, form.paxCount)
        assertTrue(form.isAnyPaxPassportExpired(today))

        // PassportExpiryDateFragment on the profile-update journey: the picked date (0-based month)
        // goes onto the saved traveller, which the pax forms' save PATCHes to the account.
        val renewed = today.plusYears(5)
        form.journeySource = "FROM_PROFILE_UPDATE"
        form.passportExpiryYear = renewed.year
        form.passportExpiryMonth = renewed.monthValue - 1
        form.passportExpiryDay = renewed.dayOfMonth
        assertTrue(form.isFromProfileUpdate())
        val booking = BookingViewModel(GlobalContext.get().get(), SavedStateHandle())
        val saved = booking.getPaymentOptionsLiveData()
        booking.paymentOptionsSource.value = PrefManager.user!!.getBookingPax().apply { passportExpiryDate = form.formatExpiryDate() }
        val savedPax = success<BookingPaxItem>(saved)
        assertEquals(renewed.toString(), savedPax.passportExpiryDate)
        PrefManager.saveUser(savedPax.user) // as PaxStateObserver does

        form.setPassportExpiryStateFromPrefs()
        assertEquals(1, form.paxCount)
        assertFalse(form.isAnyPaxPassportExpired(today))
        assertEquals(renewed.toString(), runBlocking { jwt().getProfileInfo() }.body()!!.result!!.passportExpiryDate)
    }

    @Test
    fun travellerDetailsAreShownFromTheProfileAndEditedOnTheAccount() {
        accountTraveller("A1234567", "2031-03-09")

        // The profile fetch MainActivity.observeProfileInfo runs; its observer stores the user.
        val user = success<User>(GlobalContext.get().get<HomeRepository>().getProfileInfo())
        PrefManager.saveUser(user)
        assertEquals("A1234567", user.passportNo)

        // ProfileDetailsFragment.refreshProfile prefills the shared form for a profile update.
        val form = PaxFormViewModel(SavedStateHandle(), GlobalContext.get().get())
        form.prefillFromUser()
        form.journeySource = "FROM_PROFILE_UPDATE"
        assertEquals("Rahim", form.givenName)
        assertEquals("Uddin", form.surname)
        assertEquals("A1234567", form.passportNumber)
        assertEquals("2031-03-09", form.formatExpiryDate())

        // PassportNumberFragment on the profile-update journey saves the new number to the account.
        assertTrue(form.isFromProfileUpdate())
        val booking = BookingViewModel(GlobalContext.get().get(), SavedStateHandle())
        val saved = booking.getPaymentOptionsLiveData()
        booking.paymentOptionsSource.value = PrefManager.user!!.getBookingPax().apply { passportNo = "EB7654321" }
        PrefManager.saveUser(success<BookingPaxItem>(saved).user)

        form.prefillFromUser()
        assertEquals("EB7654321", form.passportNumber)
        assertEquals("2031-03-09", form.formatExpiryDate())
        val fetched = success<User>(GlobalContext.get().get<HomeRepository>().getProfileInfo())
        assertEquals("EB7654321", fetched.passportNo)
        assertEquals("Rahim", fetched.firstName)
    }

    @Test
    fun remittanceProfileShowsKycStateAndTheLimitsUsed() {
        val remittance = RemittanceKycViewModel(SavedStateHandle(), GlobalContext.get().get())
        val before = remittanceUser()
        remittance.setUserData(before)
        assertEquals(false, before.isKycVerified)
        assertEquals(false, before.isKycInProcess)
        assertEquals(5, remittance.userData!!.policy!!.dailyAttemptsLimit)
        assertEquals(30, remittance.userData!!.policy!!.monthlyAttemptsLimit)
        assertEquals(0, before.policy!!.dailyAttemptsValue)

        // Verified, with one 500 SGD transfer today: the limits count it.
        verifiedSenderSends(500)
        val after = remittanceUser()
        remittance.setUserData(after)
        assertEquals(true, remittance.userData!!.isKycVerified)
        assertEquals(false, after.isKycInProcess)
        assertEquals("65$PHONE", after.fullContactNumber)
        assertEquals(1, after.policy!!.dailyAttemptsValue)
        assertEquals(1, after.policy!!.monthlyAttemptsValue)
        assertEquals(500.0, after.policy!!.dailyAmountValue, 0.001)
        assertEquals(5000.0, after.policy!!.dailyAmountLimitValue, 0.001)
        assertEquals(after, PrefManager.remittanceUser)
    }

    private fun jwt(): JWTAPIServices = GlobalContext.get().get()

    /** Setup: the account's traveller details, as a pax form saved them; returns the account's user. */
    private fun accountTraveller(passportNo: String, expiry: String): User = runBlocking {
        jwt().savePaxData(body = BookingPaxItem(firstName = "Rahim", lastName = "Uddin", gender = "M", dob = "1990-05-01",
            passportNo = passportNo, passportExpiryDate = expiry)).body()!!.result!!.user
    }

    /** The remittance user fetch (MainActivity.observeRemittanceUser), stored as its observer stores it. */
    private fun remittanceUser(): RemittanceUserData =
        success<RemittanceUserData>(GlobalContext.get().get<RemittanceRepository>().getRemittanceUser())
            .also { PrefManager.saveRemittanceUser(it) }

    /** Setup: KYC approved and one bKash transfer of [amount] SGD created today. */
    private fun verifiedSenderSends(amount: Int) = runBlocking {
        val api: RemittanceApiServices = GlobalContext.get().get()
        val kyc = KycVerificationBody(firstName = "Rahim", lastName = "Uddin", dateOfBirth = "1990-05-01",
            idNumber = "G1234567N", idFront = "https://x/id.jpg")
        assertTrue(api.updateProfilePatch(body = kyc.requestBody()).isSuccessful)
        env.backend.approveKyc(PHONE)
        val contact = api.saveContact(body = RemittanceContactBody(gateway = "BKASH", name = "Rahim Uddin", wallet = "01712345678"))
            .body()!!.data!!.id!!
        assertTrue(api.createRemittance(body = RemittanceCreateBody(requestId = UUID.randomUUID().toString(), fromCurrency = "SGD",
            toCurrency = "BDT", contactId = contact, disburseGateway = "BKASH", collectionGateway = "BANK_TRANSFER",
            userRemarks = LocalRemittanceSendReasonList.getReasonList()[0].code,
            remittanceSource = LocalRemittanceSourceList.getSourceList()[0].code, fromAmount = amount)).isSuccessful)
    }

    /** Awaits the request's answer and returns its success payload, failing with the error otherwise. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> success(liveData: LiveData<LiveDataState>): T {
        val state = BackendKoin.await(liveData) { it?.onSuccess != null || it?.onError != null }
        assertNotNull("no answer", state)
        assertTrue("error ${state!!.onError?.peekContent()}", state.onError == null)
        return state.onSuccess!!.peekContent() as T
    }

    companion object {
        const val PHONE = "81234567"
    }
}
