package tickets

import android.app.Activity
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.LocalRemittanceSendReasonList
import android.gozayaan.hometown.data.LocalRemittanceSourceList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.RemittanceApiServices
import android.gozayaan.hometown.data.flight.body.BookingPaxItem
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.local.LocalProfileItem
import android.gozayaan.hometown.data.models.local.LocalProfileItemType
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.start.AppDriver
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.views.adapters.profile.ProfileListAdapter
import android.gozayaan.hometown.views.fragments.pax_forms.PassportImageUploadFragment
import android.gozayaan.hometown.views.fragments.profile.ProfileDetailsFragment
import android.gozayaan.hometown.views.fragments.profile.RemittanceProfileDetailsFragment
import android.net.Uri
import android.view.View
import androidx.core.view.allViews
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import java.io.File
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.Base64
import java.util.UUID
import kotlinx.coroutines.runBlocking
import search.FlightFlow
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The profile jobs from the app's start (MainActivity signed in): J31 an expired passport renewed
 * from the tickets screen's banner; J32 the profile shown and a picked photo made its picture; J33
 * the saved traveller details shown and one edited (and an empty passport number refused); J35 the
 * remittance profile and the sending limits.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class ProfileJobsTest {
    private lateinit var env: BackendKoin
    private val today = LocalDate.now()

    @Before
    fun setUp() {
        env = BackendKoin()
        env.logIn(PHONE)
    }

    @After
    fun tearDown() = FlightFlow.stop(env)

    private fun jwt(): JWTAPIServices = GlobalContext.get().get()

    private fun account(): User = runBlocking { jwt().getProfileInfo() }.body()!!.result!!

    /** Setup: the account's traveller details, as a pax form saved them. */
    private fun traveller(expiry: LocalDate) = runBlocking {
        jwt().savePaxData(body = BookingPaxItem(firstName = "Rahim", lastName = "Uddin", gender = "M", dob = "1990-05-01",
            passportNo = "A1234567", passportExpiryDate = expiry.toString()))
    }

    /** A picture on the device, as the picker hands it back. */
    private fun picture(): File = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        .apply { writeBytes(Base64.getDecoder().decode(PNG)) }

    /** The user picks [file] in the picker the app started (another app: the app's screen stops meanwhile). */
    private fun AppDriver.pick(file: File) {
        app.moveToState(Lifecycle.State.CREATED)
        on { a ->
            val started = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        app.moveToState(Lifecycle.State.RESUMED)
        idle()
    }

    private fun uploadForm(d: AppDriver) = d.fragments().filterIsInstance<PassportImageUploadFragment>().first()

    /** On the passport picture step: a picture picked from the gallery and uploaded; its address. */
    private fun passportPicturePicked(d: AppDriver): String? {
        d.tap(R.id.iv_passport_preview)
        // The picker's choice of camera or gallery is a plain dialog.
        d.on { ShadowDialog.getLatestDialog().findViewById<View>(R.id.gallery).performClick() }
        d.pick(picture())
        // The picture is uploaded (#16) before it is saved with the passport.
        assertTrue(d.waitFor { uploadForm(d).viewModel.passportImage?.startsWith(env.backend.url()) == true })
        return uploadForm(d).viewModel.passportImage
    }

    /** J31's banner is for an expired passport only: a valid one gets no banner. */
    @Test
    fun aValidPassportGetsNoExpiryBannerOnTheTickets() {
        traveller(today.plusYears(3))
        val d = AppDriver.signedIn(env)
        d.storeProfile()
        d.tap(R.id.navHistory)
        assertTrue(d.waitFor { d.sees("Upcoming") })
        d.idle(1000)
        assertFalse(d.sees("Update passport"))
    }

    @Test
    fun anExpiredPassportIsRenewedFromTheTicketsBanner() {
        traveller(today.minusDays(10))
        val d = AppDriver.signedIn(env)
        d.storeProfile()
        // A traveller detail saved earlier in the session (its answer is kept by the shared model).
        openTravellers(d)
        tapEdit(d, "Passport number")
        assertTrue(d.waitFor { d.destination() == R.id.passportNumberFragment })
        d.tap(R.id.continue_button)
        assertTrue(d.waitFor { d.destination() == R.id.profileDetailsFragment })
        d.back()
        val start = env.backend.requests().size
        d.tap(R.id.navHistory)
        assertTrue(d.waitFor { d.sees("Update passport") })

        d.tapText("Update passport")
        assertTrue(d.waitFor { d.sees("Passport update needed") })
        d.tap(R.id.btn_passport_expire_action)
        assertTrue(d.waitFor { d.destination() == R.id.passportExpiryDateFragment })
        val renewed = today.plusYears(5)
        d.on { d.view<DatePicker>(R.id.datePicker).updateDate(renewed.year, renewed.monthValue - 1, renewed.dayOfMonth) }
        d.tap(R.id.continue_button)

        assertTrue(d.waitFor { d.destination() == R.id.passportImageUploadFragment })
        val image = passportPicturePicked(d)
        d.tap(R.id.continue_button)

        // Saved, the forms step back to the expiry date, which keeps the renewed passport as the
        // user's; back leads to the tickets.
        assertTrue(d.waitFor { d.destination() == R.id.passportExpiryDateFragment })
        assertTrue(d.waitFor { PrefManager.user?.passportExpiryDate == renewed.toString() })
        val saved = account()
        assertEquals(renewed.toString(), saved.passportExpiryDate)
        assertEquals("A1234567", saved.passportNo)
        assertEquals(image, saved.passportImage)
        d.back()
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment && d.sees("Upcoming") })
        // The renewal reached the backend once.
        assertEquals(1, env.backend.requests().drop(start).count { it.startsWith("PATCH") && it.contains("/account/users") })
    }

    /**
     * J33: the passport photo's edit opens the passport picture step, which saves the new picture to
     * the account, also when the backend no longer takes the access token (once the session is
     * renewed); a passport number edited after it keeps the new picture.
     */
    @Test
    fun aPassportPhotoEditedFromTheTravellerDetailsIsSaved() {
        traveller(today.plusYears(3))
        val d = AppDriver.signedIn(env)
        openTravellers(d)
        tapEdit(d, d.on { it.getString(R.string.passport_photo_profile) })
        assertTrue(d.waitFor { d.destination() == R.id.passportImageUploadFragment })
        val image = passportPicturePicked(d)
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        d.tap(R.id.continue_button)
        // saved, the step goes back to the traveller details, which show the new photo
        assertTrue(d.waitFor { d.destination() == R.id.profileDetailsFragment })
        assertEquals(image, account().passportImage)
        assertEquals("A1234567", account().passportNo)
        val details = d.fragments().filterIsInstance<ProfileDetailsFragment>().single()
        val rows = d.on { (details.requireView().allViews.filterIsInstance<RecyclerView>().single().adapter as ProfileListAdapter).items }
        val photo = rows.filterIsInstance<LocalProfileItem>().single { it.itemType == LocalProfileItemType.PASS_IMAGE }.value
        assertTrue("$photo", photo!!.startsWith(image!!))
        // the photo's edit, below the shown photo, can be reached by a finger
        d.touch(editIcon(d, d.on { it.getString(R.string.passport_photo_profile) }))
        assertTrue(d.waitFor { d.destination() == R.id.passportImageUploadFragment })
        d.back()
        // the next edit stays open (the photo's save is not taken as its own), and its save keeps the photo
        tapEdit(d, "Passport number")
        d.idle(1000)
        assertEquals(R.id.passportNumberFragment, d.destination())
        d.type(R.id.et_passport_number, "EB7654321")
        d.tap(R.id.continue_button)
        assertTrue(d.waitFor { account().passportNo == "EB7654321" })
        assertEquals(image, account().passportImage)
    }

    /** J33 on a phone turned sideways: the passport picture step's words and its video link are reached. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inLandscapeThePassportPictureStepsVideoLinkIsReached() {
        traveller(today.plusYears(3))
        val d = AppDriver.signedIn(env)
        openTravellers(d)
        // fewer rows are laid out sideways: the list is scrolled to the photo's row first
        val list = d.on { d.fragments().filterIsInstance<ProfileDetailsFragment>().single().requireView().allViews.filterIsInstance<RecyclerView>().single() }
        d.on { list.scrollToPosition((list.adapter as ProfileListAdapter).items.indexOfFirst { (it as? LocalProfileItem)?.itemType == LocalProfileItemType.PASS_IMAGE }) }
        d.idle()
        d.touch(editIcon(d, d.on { it.getString(R.string.passport_photo_profile) }))
        assertTrue(d.waitFor { d.destination() == R.id.passportImageUploadFragment })
        d.touch(d.view(R.id.tv_passport_image_info))
        d.touch(d.view(R.id.tv_info_button))
        assertTrue(d.waitFor { d.destination() == R.id.youtubePlayerFragment })
    }

    @Test
    fun theProfileShowsTheUserAndAPickedPhotoBecomesItsPicture() {
        traveller(today.plusYears(3))
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navProfile)
        assertTrue(d.waitFor { d.sees("Rahim Uddin") })
        // the tab tapped again stays as it is
        d.tap(R.id.navProfile)
        assertTrue(d.sees("+65 $PHONE"))
        assertTrue(d.sees("Date of birth: 01 May, 1990"))
        assertTrue(d.sees("Male (Bangladeshi)"))

        d.touch(d.view(R.id.profilePhoto))
        d.pick(picture())
        assertTrue(d.waitFor { account().profilePicture != null })
        // the profile then shows it: the screen fetches the picture saved
        val saved = URL(account().profilePicture).path
        assertTrue(d.waitFor { env.backend.requests().any { it == "GET $saved" } })
        assertArrayEquals(Base64.getDecoder().decode(PNG), URL(account().profilePicture).readBytes())
        // one picked while the backend no longer takes the access token is uploaded once the session is renewed
        val first = account().profilePicture
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        d.touch(d.view(R.id.profilePhoto))
        d.pick(picture())
        assertTrue(d.waitFor { PrefManager.jwtToken!!.accessToken != "at.revoked" && account().profilePicture != first })
    }

    /** Opens the saved traveller details from the profile tab's [row]. */
    private fun openTravellers(d: AppDriver, row: String = "Travellers") {
        d.tap(R.id.navProfile)
        d.waitFor { d.sees("Rahim Uddin") }
        d.tapText(row)
        assertTrue(d.waitFor { d.sees("A1234567") })
    }

    /** The edit icon of the traveller details row [label]. */
    private fun editIcon(d: AppDriver, label: String): View = d.on {
        var row: View = d.roots().firstNotNullOf { find(it) { v -> v is TextView && v.text.toString() == label } }
        while (row.findViewById<View>(R.id.iv_edit) == null) row = row.parent as View
        row.findViewById(R.id.iv_edit)
    }

    /** Taps the edit icon of the traveller details row [label]. */
    private fun tapEdit(d: AppDriver, label: String) {
        editIcon(d, label).let { icon -> d.on { icon.performClick() } }
        d.idle()
    }

    private fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    @Test
    fun travellerDetailsShowTheAccountAndAnEditedPassportNumberIsSaved() {
        traveller(today.plusYears(3))
        val d = AppDriver.signedIn(env)
        openTravellers(d)
        assertTrue(d.sees("Rahim Uddin") && d.sees(today.plusYears(3).toString()))
        tapEdit(d, "Passport number")
        assertTrue(d.waitFor { d.destination() == R.id.passportNumberFragment && d.sees("A1234567") })
        // saved while the backend no longer takes the access token: sent again once the session is renewed
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        d.type(R.id.et_passport_number, "EB7654321")
        d.tap(R.id.continue_button)
        assertTrue(d.waitFor { d.destination() == R.id.profileDetailsFragment && d.sees("EB7654321") })
        assertEquals("EB7654321", account().passportNo)
        assertEquals("Rahim", account().firstName)
        // the date of birth and the passport expiry open their own forms
        tapEdit(d, d.on { it.getString(R.string.dob) })
        assertTrue(d.waitFor { d.destination() == R.id.dateOfBirthFragment })
        d.back()
        tapEdit(d, d.on { it.getString(R.string.passport_expiry_date_profile) })
        assertTrue(d.waitFor { d.destination() == R.id.passportExpiryDateFragment })
    }

    /** J33: a save left by Back before its answer came is stored, and the next form opened from the traveller details stays open. */
    @Test
    fun aFormOpenedAfterASaveLeftByBackStaysOpen() {
        traveller(today.plusYears(3))
        val d = AppDriver.signedIn(env)
        openTravellers(d)
        tapEdit(d, "Passport number")
        assertTrue(d.waitFor { d.destination() == R.id.passportNumberFragment })
        d.type(R.id.et_passport_number, "EB7654321")
        try {
            backend.Backend.answerDelayMillis = 2000
            d.tap(R.id.continue_button)
            d.back()
        } finally {
            backend.Backend.answerDelayMillis = 0
        }
        // the answer comes while the traveller details show
        assertTrue(d.waitFor { account().passportNo == "EB7654321" })
        d.idle(1000)
        tapEdit(d, d.on { it.getString(R.string.dob) })
        d.idle(1000)
        assertEquals(R.id.dateOfBirthFragment, d.destination())
        assertEquals("EB7654321", PrefManager.user?.passportNo)
    }

    /** J33 after a booking: the passport expiry picker offers dates from a week after today, not after the booked flight. */
    @Test
    fun aPassportExpiryEditedAfterABookingMayFallBeforeItsFlight() {
        val flow = FlightFlow.start(env)
        val d = flow.d
        flow.payLaterThenHome()
        d.tap(R.id.navProfile)
        d.idle(1500)
        d.tapText("Travellers")
        assertTrue(d.waitFor { d.sees("EA1234567") })
        tapEdit(d, d.on { it.getString(R.string.passport_expiry_date_profile) })
        assertTrue(d.waitFor { d.destination() == R.id.passportExpiryDateFragment })
        val earliest = Instant.ofEpochMilli(d.view<DatePicker>(R.id.datePicker).minDate).atZone(ZoneId.systemDefault()).toLocalDate()
        assertEquals(today.plusDays(7), earliest)
    }

    /** J33 for an account with no dates yet: the birth date opens unset, and a passport expiry picked is saved. */
    @Test
    fun aNewAccountsDatesOpenUnsetAndAPickedExpiryIsSaved() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navProfile)
        d.idle(1500)
        d.tapText("Travellers")
        assertTrue(d.waitFor { d.sees("Needed to book a flight") })
        tapEdit(d, d.on { it.getString(R.string.dob) })
        assertTrue(d.waitFor { d.destination() == R.id.dateOfBirthFragment })
        assertFalse(d.sees("0002"))
        d.back()
        tapEdit(d, d.on { it.getString(R.string.passport_expiry_date_profile) })
        assertTrue(d.waitFor { d.destination() == R.id.passportExpiryDateFragment })
        val expiry = today.plusYears(5)
        d.on { d.view<DatePicker>(R.id.datePicker).updateDate(expiry.year, expiry.monthValue - 1, expiry.dayOfMonth) }
        d.tap(R.id.continue_button)
        assertTrue(d.waitFor { d.destination() == R.id.profileDetailsFragment && d.sees(expiry.toString()) })
        assertEquals(expiry.toString(), account().passportExpiryDate)
    }

    @Test
    fun anEmptyOrMistypedPassportNumberIsNotSaved() {
        traveller(today.plusYears(3))
        val d = AppDriver.signedIn(env)
        // The row labelled "Help and contact" opens the flight user details, in the profile's host.
        openTravellers(d, "Help and contact")
        tapEdit(d, "Passport number")
        assertTrue(d.waitFor { d.destination() == R.id.passportNumberFragment })

        d.type(R.id.et_passport_number, "")
        assertFalse(d.on { d.view<View>(R.id.continue_button).isEnabled })
        d.type(R.id.et_passport_number, "A-123")
        d.touch(d.view(R.id.continue_button))
        assertTrue(d.sees(d.on { it.getString(R.string.invalid_passport_number) }))
        assertEquals(R.id.passportNumberFragment, d.destination())
        assertEquals("A1234567", account().passportNo)
    }

    @Test
    fun theRemittanceProfileAndSendingLimitsOpenFromTheProfile() {
        verifiedSenderSends(500)
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navProfile)
        assertTrue(d.waitFor { PrefManager.remittanceUser != null })

        // The row labelled "Request a feature" opens the sender's remittance profile.
        d.touchText("Request a feature")
        assertTrue(d.waitFor { d.sees("G1234567N") })
        d.back()

        // The row labelled "App settings" opens the sending limits.
        d.touchText("App settings")
        assertTrue(d.waitFor { d.sees(d.on { it.getString(R.string.remittance_transaction_limit, 5) }) })
        d.touchText("Monthly")
        assertTrue(d.sees(d.on { it.getString(R.string.transaction_limit_of_months, 30) }))
        d.back()

        // The remittance profile's edit control opens the KYC edit page.
        d.tapText("Request a feature")
        assertTrue(d.waitFor { d.sees("G1234567N") })
        d.touch(d.on { d.fragments().filterIsInstance<RemittanceProfileDetailsFragment>().first().requireView().findViewById<View>(R.id.tvHelp) })
        assertTrue(d.waitFor { d.destination() == R.id.remittanceKycEditFragment })
    }

    /** J35 in Malaysia: the rows that open the remittance profile and the sending limits (SG only) are not offered. */
    @Test
    fun inMalaysiaTheProfileOffersNoRemittanceRows() {
        val d = AppDriver.signedIn(env, region = "MY")
        d.tap(R.id.navProfile)
        assertTrue(d.waitFor { d.sees("Travellers") })
        // labelled "Request a feature" and "App settings" (see the test above)
        assertFalse(d.shown().toString(), d.sees("Request a feature") || d.sees("App settings"))
    }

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

    companion object {
        const val PHONE = "81234567"
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
