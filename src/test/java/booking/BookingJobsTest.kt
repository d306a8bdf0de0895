package booking

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.GenderType
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.services.FCMService
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.custom_otp_view.OtpTextWidget
import android.gozayaan.hometown.views.fragments.pax_forms.FlightReviewFragment
import android.gozayaan.hometown.views.fragments.pax_forms.PaxReviewFragment
import android.gozayaan.hometown.views.fragments.payment.PaymentWebViewFragment
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import backend.Backend
import com.google.firebase.messaging.RemoteMessage
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import payment.UnpaidBooking
import payment.openTicket
import search.FlightFlow
import tickets.TicketsBackend

/**
 * J17 to J21 from the app's start (FlightFlow takes the user from home to each job's screen):
 * the ticket owner, the passenger forms in order and each form's own checks, the review that
 * re-prices and books, pay later or now, and the full or partial amount.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class BookingJobsTest {
    private lateinit var env: BackendKoin
    private val flow by lazy { FlightFlow.start(env) }
    private val d get() = flow.d

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = FlightFlow.stop(env)

    private fun text(id: Int) = d.view<TextView>(id).text.toString()

    /** The user's bookings as the backend holds them. */
    private fun bookings(): List<TicketingList?> = runBlocking {
        GlobalContext.get().get<JWTAPIServices>().getMyTicketingList(queryMap = mapOf("offset" to "0", "limit" to "10"))
    }.body()!!.result!!.ticketingList!!

    /** J17: home's flight tickets ask whose ticket it is; for someone else, a booked result asks for their mobile, then their name. */
    @Test
    fun ticketForSomeoneElseAsksForTheirMobile() {
        flow.owner = "For someone else"
        flow.toResults()
        val row = flow.row("BS")
        d.on { row.performClick() }
        d.waitFor { d.destination() == R.id.phoneFragment }
        assertTrue(d.shown().toString(), d.sees(d.on { it.getString(R.string.whose_registeration_mobile) }))
        // their mobile, then their passport name
        d.type(R.id.et_phone, "87654321")
        d.tap(R.id.continue_button)
        assertTrue(d.waitFor { d.destination() == R.id.nameFragment })
        assertTrue(d.sees(d.on { it.getString(R.string.traveller_passport_name_title) }))
    }

    /** J17: a booking for someone else carries their mobile and name, under the user's account, which it leaves as it was. */
    @Test
    fun aBookingForSomeoneElseCarriesTheirMobileAndName() {
        flow.owner = "For someone else"
        flow.toPaymentOptions()
        val pax = bookings().single()!!.paxes!!.single()!!
        assertEquals("87654321", pax.phone)
        assertEquals("RAHIM" to "UDDIN", pax.firstName to pax.lastName)
        assertFalse(env.backend.requests().any { it.startsWith("PATCH") && it.contains("/account/users") })
    }

    /** A result booked while signed out opens the phone login, marked as a login from the search. */
    @Test
    fun signedOutBookingLogsInThenGoesOnToThePassengerForms() {
        val guest = FlightFlow.startSignedOut(env)
        guest.toResults()
        val row = guest.row("BS")
        guest.d.on { row.performClick() }
        guest.d.waitFor { guest.d.destination() == R.id.phoneFragment }
        assertEquals("login_from_search_key", PrefManager.getLoginType())
        // logged in with the code sent, a traveller with no saved details goes on to the passenger forms
        guest.d.type(R.id.et_phone, "81234567")
        guest.d.tap(R.id.continue_button)
        guest.d.waitFor { guest.d.destination() == R.id.phoneLoginOtpFragment }
        val code = guest.d.on { it.profileViewModel.phoneTrigger.value!!.otp }
        guest.d.on { guest.d.view<OtpTextWidget>(R.id.otp_view).focusView!!.setText(code) }
        assertTrue(guest.d.waitFor { guest.d.destination() == R.id.nameFragment })
    }

    /** J18 on a small phone with large text: the expiry form's title and video link are not squeezed to nothing. */
    @Test
    @Config(qualifiers = "w320dp-h533dp-mdpi", fontScale = 1.3f)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun onASmallScreenWithLargeTextTheExpiryFormShowsItsTitleAndVideoLink() {
        flow.toPassportExpiry()
        assertTrue(d.waitFor { d.destination() == R.id.passportExpiryDateFragment })
        flow.pickDate(LocalDate.of(2031, 4, 4))
        assertTrue(d.view<TextView>(R.id.tv_expiry_title).height > 0)
        d.touch(d.view(R.id.tv_video_link))
    }

    /** J18: the passport picture's video plays under the title the name form gives the same video. */
    @Test
    fun thePassportPicturesVideoPlaysUnderItsTitle() {
        flow.toPassportPicture()
        d.touch(d.view(R.id.tv_info_button))
        assertTrue(d.waitFor { d.destination() == R.id.youtubePlayerFragment })
        assertTrue(d.shown().toString(), d.sees("How to enter your name"))
    }

    /** J18 in split screen (portrait, half height): once the FIN is refused, the form's video link is not squeezed to nothing. */
    @Test
    @Config(qualifiers = "w411dp-h380dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inSplitScreenTheWorkPermitFormsVideoLinkIsReached() {
        flow.toWorkPermit()
        assertTrue(d.waitFor { d.destination() == R.id.workPermitFragment })
        flow.typeIn(R.id.kyc_input_section, "G123456XX")
        d.tap(R.id.continue_button)
        assertTrue(d.sees("Enter a valid work permit (FIN) number"))
        d.touch(d.view(R.id.tv_watch_video_fin))
        assertTrue(d.waitFor { d.sees("Finding your FIN") })
    }

    /** J18/J19 in split screen (portrait, half height): the traveller review's Edit shows whole and a finger reaches it. */
    @Test
    @Config(qualifiers = "w411dp-h380dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inSplitScreenThePaxReviewsEditIsShownWhole() {
        flow.toPaxReview()
        assertTrue(d.waitFor { d.destination() == R.id.paxReviewFragment })
        val edit = d.view<TextView>(R.id.tv_edit_label)
        assertTrue(d.linesFit(edit))
        d.touch(edit)
    }

    /** J18 on a phone turned sideways: a finger reaches the name form's fields and Continue goes on. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inLandscapeTheNameFormsFieldsAreReached() {
        flow.toPaxForms()
        d.touch(flow.field(R.id.given_name_section))
        flow.name("Uddin", "Rahim")
        assertTrue(d.waitFor { d.destination() == R.id.dateOfBirthFragment })
    }

    /** J18 on a phone turned sideways: a finger reaches Done under the optional details (the home towns fill the window), and the review follows. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inLandscapeTheOptionalDetailsDoneIsReached() {
        flow.toOptionalDetails()
        flow.typeIn(R.id.kycBinding, "rahim@example.com")
        d.touch(d.view(R.id.buttonBinding))
        assertTrue(d.waitFor { d.destination() == R.id.paxReviewFragment })
    }

    /** J18: every passenger form in order; the review shows the traveller, the passport picture reached the backend. */
    @Test
    fun passengerFormsInOrderReachTheReview() {
        flow.toPaxReview()
        // the user's own ticket: the review's title and subtitle speak of their details
        assertTrue(d.shown().toString(), d.sees("Your details") && d.sees("Enter your details"))
        assertTrue(d.sees("RAHIM UDDIN"))
        assertTrue(d.sees("12 May, 1990"))
        val form = d.fragments().filterIsInstance<PaxReviewFragment>().single().paxViewModel
        assertEquals("EA1234567", form.passportNumber)
        assertEquals("G1234567X", form.finNumber)
        assertTrue(form.passportImage!!, form.passportImage!!.startsWith(env.backend.url() + "media/"))
    }

    /** J18: Female chosen on the optional details stays chosen when the user leaves the app (for the email, say) and comes back. */
    @Test
    fun theGenderChosenStaysWhenTheAppIsLeft() {
        flow.toOptionalDetails()
        d.tap(R.id.femaleRadio)
        d.app.moveToState(Lifecycle.State.CREATED)
        d.app.moveToState(Lifecycle.State.RESUMED)
        flow.typeIn(R.id.kycBinding, "rahim@example.com")
        d.tap(R.id.buttonBinding)
        assertTrue(d.waitFor { d.destination() == R.id.paxReviewFragment })
        assertEquals(GenderType.FEMALE, d.fragments().filterIsInstance<PaxReviewFragment>().single().paxViewModel.gender)
    }

    /** J18: the passport picture step's Save waits for the picture's upload, so the passenger takes the uploaded copy, not the phone's file. */
    @Test
    fun passportPictureSaveWaitsForItsUpload() {
        flow.toPassportPicture()
        try {
            Backend.answerDelayMillis = 1500
            flow.pickPassportPicture { assertFalse(d.view<View>(R.id.continue_button).isEnabled) }
        } finally {
            Backend.answerDelayMillis = 0
        }
        assertTrue(d.view<View>(R.id.continue_button).isEnabled)
    }

    /** J18: a passport picture whose upload failed is not kept: Save stays off and the step asks for the copy again. */
    @Test
    fun aPassportPictureNotUploadedIsAskedForAgain() {
        flow.toPassportPicture()
        env.backend.stop()
        flow.handBackPassportPicture()
        assertTrue(d.waitFor { d.view<View>(R.id.tv_passport_image_label).isShown })
        assertFalse(d.view<View>(R.id.continue_button).isEnabled)
    }

    /** J18: a passport picture refused for its access token is uploaded again once the session is renewed, and Save is offered. */
    @Test
    fun aPassportPictureRefusedForItsTokenIsUploadedOnceRenewed() {
        flow.toPassportPicture()
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        flow.pickPassportPicture()
        assertTrue(d.waitFor { d.view<View>(R.id.continue_button).isEnabled })
    }

    /** J19: confirming the review checks the price and books; the booking is the backend's. */
    @Test
    fun reviewRepricesAndBooks() {
        flow.toPaymentOptions()
        val booking = bookings().single()!!
        assertEquals(booking.bookingID, text(R.id.bookingIdText))
        val pax = booking.paxes!!.single()!!
        assertEquals("RAHIM" to "UDDIN", pax.firstName to pax.lastName)
        assertEquals("EA1234567", pax.passportNumber)
        assertEquals("1990-05-12" to LocalDate.now().plusYears(5).toString(), pax.dateOfBirth to pax.passportExpiryDate)
        assertTrue(text(R.id.priceText).contains("360"))
    }

    /** J19: a booking under way when the user leaves the app goes on to the payment when they come back. */
    @Test
    fun aBookingUnderWayWhenTheAppIsLeftGoesOnToPayment() {
        flow.toPaxReview()
        d.leaveAppWhile { d.tap(R.id.btn_confirm_pax) }
        assertTrue(d.waitFor { d.destination() == R.id.paymentOptionFragment })
        assertEquals(1, bookings().size)
    }

    /** J19: coming back to the app before the re-price has answered, then again before the booking has, sends neither twice. */
    @Test
    fun comingBackBeforeAnAnswerSendsNothingTwice() {
        flow.toPaxReview()
        val review = { d.fragments().filterIsInstance<FlightReviewFragment>().firstOrNull()?.reviewViewModel }
        val leaveAndComeBack = { d.app.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED) }
        try {
            Backend.answerDelayMillis = 1000
            d.tap(R.id.btn_confirm_pax)
            d.waitFor { review()?.isPaymentPending == true } // the re-price sent
            leaveAndComeBack()
            d.waitFor { review()?.run { paymentStatusLiveData.value != null && isPaymentPending } == true } // the booking sent
            leaveAndComeBack()
        } finally {
            Backend.answerDelayMillis = 0
        }
        assertTrue(d.waitFor { d.destination() == R.id.paymentOptionFragment })
        assertEquals(1, bookings().size)
    }

    /** J19: a re-price under way when the activity is rebuilt (a rotation) goes on to one booking and the payment. */
    @Test
    fun aRepriceUnderWayWhenTheActivityIsRebuiltGoesOnToPayment() {
        onTheReviewWhileItsRepriceIsUnderWay { d.app.recreate() }
        assertTrue(d.waitFor { d.destination() == R.id.paymentOptionFragment })
        assertEquals(1, bookings().size)
    }

    /** J19: Back from the review while its re-price is under way leaves the passenger review whose Confirm books. */
    @Test
    fun backWhileTheRepriceIsUnderWayLeavesTheReviewWorking() {
        onTheReviewWhileItsRepriceIsUnderWay {
            d.back()
            d.waitFor { d.destination() == R.id.paxReviewFragment }
            Thread.sleep(1500) // the answer comes back to a screen already left
        }
        d.tap(R.id.btn_confirm_pax)
        assertTrue(d.waitFor { d.destination() == R.id.paymentOptionFragment })
        assertEquals(1, bookings().size)
    }

    /** Confirms the passenger review with the backend's answers slowed, and runs [then] once the flight review opens. */
    private fun onTheReviewWhileItsRepriceIsUnderWay(then: () -> Unit) {
        flow.toPaxReview()
        try {
            Backend.answerDelayMillis = 1000
            d.tap(R.id.btn_confirm_pax)
            d.waitFor { d.destination() == R.id.flightReviewFragment }
            then()
        } finally {
            Backend.answerDelayMillis = 0
        }
    }

    /** J19: a fare that changed at the re-price asks the user before anything is booked; agreed, the booking is at the fare shown. The review card names its day. */
    @Test
    fun aChangedFareAsksBeforeBooking() {
        flow.toPaxReview("OD")
        d.tap(R.id.btn_confirm_pax)
        d.waitFor { d.destination() == R.id.priceChangeBottomSheet }
        assertTrue(d.sees("The fare of this flight has changed"))
        assertTrue(bookings().isEmpty())
        // Behind it, the review's card: its day, a 16:45 departure and a 23:20 arrival, each with its part of the day.
        assertTrue(d.shown().toString(), d.sees("Flight on " + DateUtils.formatWeekdayDate("${FlightFlow.monday} 16:45:00")))
        assertTrue(d.shown().toString(), d.sees("Departs Late afternoon 04:45") && d.sees("Arrives Night 11:20"))
        assertTrue(d.shown().toString(), d.sees("Base fare per adult, Singapore to Dhaka"))
        // Agreed, then confirmed again from the passenger review, the booking's invoice is the fare the app shows and charges (230 + 60 taxes).
        d.tap(R.id.btn_agree)
        d.waitFor { d.destination() == R.id.flightReviewFragment }
        assertTrue(d.shown().toString(), d.shown().containsAll(listOf("230", "60")))
        d.tap(R.id.bookButton)
        d.waitFor { d.destination() == R.id.paxReviewFragment }
        d.tap(R.id.btn_confirm_pax)
        assertTrue(d.waitFor { d.destination() == R.id.paymentOptionFragment })
        assertTrue(text(R.id.priceText), text(R.id.priceText).contains("290"))
        assertEquals(290.0, bookings().single()!!.invoice!!.payableAmount!!.toDouble(), 0.0)
    }

    /** J19: a flight whose seats went while the user filled the forms is said to be gone at the re-price; nothing is booked. */
    @Test
    fun aFlightSoldOutBeforeTheRepriceSaysSo() {
        flow.toPaxReview()
        // Every seat of that day's flights is taken (by bookings for nine others).
        val others = TicketsBackend(env)
        val trip = mapOf("origin" to "SIN", "destination" to "DAC", "preferred_time" to FlightFlow.monday.toString())
        val search = others.call("POST", "api/v1-en/pub/flight/search/", mapOf("adult" to 9, "region" to "SG",
            "cabin_class" to "Economy", "trips" to listOf(trip))).getAsJsonObject("data")
        val paxes = (1..9).map { mapOf("code" to "ADT", "first_name" to "Pax", "last_name" to "No$it", "is_primary" to (it == 1),
            "passport_no" to "B765432$it", "passport_expiry_date" to FlightFlow.monday.plusYears(5).toString()) }
        for (result in search.getAsJsonArray("results")) runCatching {
            val check = others.call("POST", "api/v1-en/pub/flight/check-price/", mapOf("search" to search["id"].asString,
                "result" to result.asJsonObject["id"].asString)).getAsJsonObject("data")
            others.call("POST", "api/v1-en/pub/flight/bookings/", mapOf("revalidate_id" to check["id"].asInt, "paxes" to paxes))
        }
        val booked = bookings().size
        d.tap(R.id.btn_confirm_pax)
        assertTrue(d.waitFor { d.sees("We could not find this information") })
        assertEquals(booked, bookings().size)
    }

    /** J20: pay later ends on the booking's success notice, which gives the deadline and whose home button goes home. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the notice drawn: its deadline on the notice's own ground
    fun payLaterThenHome() {
        flow.toPaymentOptions()
        d.tap(R.id.payLaterButton)
        assertTrue(d.waitFor { d.destination() == R.id.bookingSuccessDialogFragment })
        // The notice gives the day's deadline: pay by 11 PM.
        assertTrue(d.shown().toString(), d.shown().any { it.matches(Regex("Pay by \\d+ \\w+, 11 PM")) })
        assertTrue(d.inkOn(d.view(R.id.txt_description)) > 0)
        d.tap(R.id.btn_go_home)
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment })
        assertEquals("PENDING", bookings().single()!!.invoice!!.status)
    }

    /** J20: a flight three days away (the last day that counts as soon) offers no pay later, and the screen says why. */
    @Test
    fun aFlightThreeDaysAwayOffersNoPayLaterAndSaysWhy() {
        flow.toResults(LocalDate.now().plusDays(3))
        flow.toPaymentOptions()
        assertFalse(d.view<View>(R.id.payLaterButton).isShown)
        assertTrue(d.shown().toString(), d.sees("Pay later is not available for flights within three days"))
    }

    /**
     * J20, J21: pay now asks for the amount; the partial option shows half now and the rest due,
     * a larger share (not more than the fare) can be set, and the region's gateways are offered for it.
     */
    @Test
    fun payNowPartOfTheFareThenTheGateways() {
        flow.toPaymentOptions()
        d.tap(R.id.payNowButton)
        d.waitFor { d.destination() == R.id.paymentAmountFragment }
        d.tap(R.id.partial_payment_option)
        d.touchText("Continue")
        d.waitFor { d.destination() == R.id.partialPaymentAmountFragment }
        assertEquals("180", text(R.id.tv_partial_amount))
        assertTrue(text(R.id.tv_due_amount).contains("180"))

        d.tap(R.id.btn_edit_amount)
        d.waitFor { d.destination() == R.id.partialPaymentAmountBottomSheet }
        d.type(R.id.et_partial_amount, "100")
        assertFalse(d.view<View>(R.id.continue_button).isEnabled)
        assertTrue(d.sees("Pay at least SGD 180 now"))
        d.type(R.id.et_partial_amount, "500")
        assertFalse(d.view<View>(R.id.continue_button).isEnabled)
        assertTrue(d.sees("You can pay at most SGD 360 now"))
        d.type(R.id.et_partial_amount, "200")
        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.partialPaymentAmountFragment && text(R.id.tv_partial_amount) == "200" }
        assertTrue(text(R.id.tv_due_amount).contains("160"))

        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.flightPaymentGatewayOptionsFragment }
        // The rows shown follow the region's gateway list from the backend (bank transfer among them).
        d.waitFor { d.sees("Bank transfer") }
        assertTrue(d.shown().toString(), d.sees("Bank transfer"))
    }

    /**
     * Each passenger form's own check: a name with a digit, a child's birthday (the picker stops
     * at the adult limit), a passport number in Bengali digits, an expiry within six months of the
     * flight, no passport picture, a work permit of the wrong shape (its FIN video under its title),
     * an email without a domain.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the expiry alert drawn: its title on the alert's own ground
    fun eachPassengerFormRefusesItsMistake() {
        flow.toPaxForms()
        // the user's own ticket: the form's title asks for their name
        assertTrue(d.shown().toString(), d.sees("What is your name?") && d.sees("Enter your name exactly as printed in your passport"))
        flow.name("Uddin", "Rahim1")
        assertTrue(d.sees("Use letters only"))
        // each name is kept in its own field while help is read
        d.tap(R.id.tvHelp)
        d.waitFor { d.destination() == R.id.helpFragment }
        d.back()
        d.waitFor { d.destination() == R.id.nameFragment }
        assertEquals("RAHIM1" to "UDDIN", d.on { flow.field(R.id.given_name_section).text.toString() to flow.field(R.id.surname_section).text.toString() })
        flow.name("Uddin", "Rahim")
        d.waitFor { d.destination() == R.id.dateOfBirthFragment }
        // the user's own ticket: the step's title asks for their date of birth
        assertTrue(d.shown().toString(), d.sees("What is your date of birth?") && d.sees("As printed in your passport"))

        val latest = Instant.ofEpochMilli(d.view<DatePicker>(R.id.datePicker).maxDate).atZone(ZoneId.systemDefault()).toLocalDate()
        assertEquals(FlightFlow.monday.minusYears(18), latest)
        flow.pickDate(LocalDate.of(1990, 5, 12))
        d.tap(R.id.buttonBinding)
        d.waitFor { d.destination() == R.id.passportNumberFragment }

        d.type(R.id.et_passport_number, "EA\u09e7\u09e8\u09e9\u09ea\u09eb\u09ec\u09ed")
        d.tap(R.id.continue_button)
        assertTrue(d.sees("Enter the passport number as printed"))
        // one character short of the nine a passport number may have: the count under the field reads right
        d.type(R.id.et_passport_number, "EA123456")
        assertTrue(d.shown().toString(), d.sees("Characters left: 1"))
        d.type(R.id.et_passport_number, "EA1234567")
        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.passportExpiryDateFragment }
        // the user's own ticket: the line under the title asks for their passport's expiry
        assertTrue(d.shown().toString(), d.sees("Enter the expiry date as printed in your passport"))
        // the date first offered, six months and a week after the flight, draws no warning
        assertFalse(d.shown().toString(), d.sees("This passport expires within six months"))

        flow.pickDate(FlightFlow.monday.plusMonths(3))
        d.tap(R.id.continue_button)
        d.waitFor { d.sees("Your passport expires within six months of your flight") }
        assertTrue(d.inkOn(d.view(R.id.tv_passport_expire_title)) > 0)
        // its update opens the date again in place of the one refused, which it says is within six months
        d.tap(R.id.btn_passport_expire_action)
        assertTrue(d.waitFor { d.destination() == R.id.passportExpiryDateFragment })
        assertEquals(R.id.passportNumberFragment, d.previousDestination())
        assertTrue(d.shown().toString(), d.sees("This passport expires within six months"))
        // six months and a week after the flight, as the screen first offers, is not within six months
        flow.pickDate(FlightFlow.monday.plusMonths(6).plusDays(7))
        d.tap(R.id.continue_button)
        assertTrue(d.waitFor { d.destination() == R.id.passportImageUploadFragment })

        assertFalse(d.view<View>(R.id.continue_button).isEnabled)
        flow.pickPassportPicture()
        d.waitFor { d.view<View>(R.id.continue_button).isEnabled }
        // The picture shows in place of the loading spinner; its delete takes it away for another.
        assertTrue(d.waitFor { !d.view<View>(R.id.progress_bar_image).isShown })
        d.touch(d.view(R.id.iv_delete_passport_image))
        assertTrue(d.waitFor { !d.view<View>(R.id.continue_button).isEnabled })
        flow.pickPassportPicture()
        d.waitFor { d.view<View>(R.id.continue_button).isEnabled }
        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.workPermitFragment }
        // the user's own ticket: the line under the title asks for their number
        assertTrue(d.shown().toString(), d.sees("Enter your work permit (FIN) number"))
        // Nothing loads on this step in a booking, so no spinner shows.
        assertFalse(d.view<View>(R.id.progressBar).isShown)
        // The FIN video plays under its own title.
        d.touch(d.view(R.id.tv_watch_video_fin))
        d.waitFor { d.destination() == R.id.videoPlayerFragment }
        assertTrue(d.sees("Finding your FIN"))
        d.back()
        d.waitFor { d.destination() == R.id.workPermitFragment }

        flow.typeIn(R.id.kyc_input_section, "G123456XX")
        d.tap(R.id.continue_button)
        assertTrue(d.sees("Enter a valid work permit (FIN) number"))
        flow.typeIn(R.id.kyc_input_section, "G1234567X")
        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.homeTownOptionalFieldFragment }
        assertTrue(d.sees("Male") && d.sees("Female"))

        flow.typeIn(R.id.kycBinding, "rahim@")
        d.touchText("Done")
        assertTrue(d.sees("Invalid email"))
        assertEquals(R.id.homeTownOptionalFieldFragment, d.destination())
    }

    /** Booking for oneself with saved details: a valid passport goes on to the forms; one that expires before the flight is renewed first. */
    @Test
    fun aSavedPassportThatExpiresBeforeTheFlightIsRenewedFirst() {
        fun bookWithPassportExpiring(expiry: LocalDate) {
            PrefManager.saveUser(PrefManager.getUser()!!.copy(
                firstName = "Rahim", lastName = "Uddin", passportNo = "EA1234567", passportExpiryDate = expiry.toString()))
            d.on { flow.row("BS").performClick() }
        }
        flow.toResults()
        bookWithPassportExpiring(FlightFlow.monday.plusYears(1))
        assertTrue(d.waitFor { d.destination() == R.id.passportImageUploadFragment })

        d.back()
        bookWithPassportExpiring(FlightFlow.monday.minusDays(1))
        assertTrue(d.waitFor { d.destination() == R.id.nav_update_passport_expiry })
    }

    /**
     * J26 after a domestic booking (J14, J19): a part-paid international ticket from the list is paid off for what it
     * still owes; the domestic flight's "pay in full" isn't kept for it.
     */
    @Test
    fun aPartPaidTicketIsPaidOffForWhatIsDueAfterADomesticBooking() {
        flow.toRoute("Domestic flight")
        d.tapText("Sylhet")
        d.tap(R.id.includeConfirmButton)
        d.waitFor { d.destination() == R.id.flightSearchFragment }
        d.tapText("Sylhet → Dhaka (one way)")
        d.tap(R.id.btn_route_continue)
        d.waitFor { d.destination() == R.id.datePickerFragment }
        flow.pickDay(FlightFlow.monday)
        d.tap(R.id.headerBackground)
        d.waitFor { d.destination() == R.id.fragment_flight_booking && flow.results().resultsCompleted }
        flow.toPaymentOptions()
        // paid at the counter by PayNow, then home
        d.tap(R.id.payNowButton)
        d.waitFor { d.destination() == R.id.flightPaymentGatewayOptionsFragment && d.view<View>(R.id.hitPayPartial).isShown }
        d.touch(d.view(R.id.hitPayPartial))
        d.touch(d.view(R.id.payNowButton))
        d.waitFor { d.destination() == R.id.paynowDetailsFragment }
        val unpaid = UnpaidBooking(env)
        val code = unpaid.bookings().single().getAsJsonObject("invoice").getAsJsonArray("transactions")[0].asJsonObject["code"].asString
        (URL(env.backend.url() + "payment/gateway/$code/complete?outcome=successful").openConnection() as HttpURLConnection).responseCode
        d.tap(R.id.btn_show_qr)
        Robolectric.setupService(FCMService::class.java).onMessageReceived(RemoteMessage.Builder("app")
            .addData("title", "Transaction Updated").addData("body", "Payment received").build())
        d.waitFor { d.destination() == R.id.hitPayPaymentSuccessFragment }
        d.tap(R.id.btn_home)
        d.waitFor { d.destination() == R.id.mainScreenFragment }

        // an international ticket half paid (on another device), paid off from the list
        val booking = unpaid.book(22)
        val invoice = booking.getAsJsonObject("invoice")
        val half = Math.ceil(invoice["payable_amount"].asDouble / 2)
        val first = unpaid.data("POST", "api/v1-en/pub/payment/transactions/", mapOf("invoice" to invoice["invoice_id"].asString,
            "amount" to half, "gateway" to "HITPAY", "region" to "SG", "payment_method" to "INTERNET_BANKING"))
        (URL(first.getAsJsonObject("result").getAsJsonObject("items")["url"].asString + "/complete?outcome=successful")
            .openConnection() as HttpURLConnection).responseCode
        d.openTicket(booking, R.id.icon)
        d.waitFor { d.destination() == R.id.partialPaymentStatusFragment }
        d.tap(R.id.payButton)
        d.waitFor { d.destination() == R.id.flightPaymentGatewayOptionsFragment && d.view<View>(R.id.paypartial).isShown }
        d.touch(d.view(R.id.paypartial))
        d.touch(d.view(R.id.payNowButton))
        assertTrue(d.shown().toString(), d.waitFor { d.fragments().any { it is PaymentWebViewFragment } })
        val payment = unpaid.invoice(booking["id"].asString).getAsJsonArray("transactions").map { it.asJsonObject }.single { it["gateway"].asString == "FIUU" }
        assertEquals(invoice["payable_amount"].asDouble - half, payment["amount"].asDouble, 0.001)
    }
}
