package search

import android.app.Activity
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.start.AppDriver
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.views.fragments.pax_forms.PassportImageUploadFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.SearchResultFragment
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import java.io.File
import java.io.FileOutputStream
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The flight search and booking screens (J12 to J21) driven from home by taps and typed text, as
 * far as a job test needs; each step starts where the former ended.
 */
class FlightFlow private constructor(val d: AppDriver) {

    companion object {
        const val ONE_WAY = "Singapore → Dhaka (one way)"
        const val ROUND_TRIP = "Singapore → Dhaka → Singapore (round trip)"

        /** A Monday ten days or more ahead: every carrier of the schedule flies SIN → DAC then. */
        val monday: LocalDate = LocalDate.now().plusDays(10).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY))

        /** The app started signed in (SG), home shown, the user's profile stored as login stores it. */
        fun start(env: BackendKoin): FlightFlow {
            // Carriers finish fast, so a search is done after a few polls.
            Backend.searchStepMillis = 50
            val d = AppDriver.signedIn(env)
            d.storeProfile()
            return FlightFlow(d)
        }

        /** The app started by a guest past the first run (the tutorial's Explore goes home); searches need no login. */
        fun startSignedOut(env: BackendKoin): FlightFlow {
            Backend.searchStepMillis = 50
            return FlightFlow(AppDriver.pastFirstRun())
        }

        fun stop(env: BackendKoin) {
            Backend.searchStepMillis = 1000
            env.stop()
        }
    }

    /** Who the ticket is for: the owner screen's choice [toFlightType] taps by its words (none: the user, its default). */
    var owner: String? = null

    /** Home's flight tile asks whose ticket it is: [owner], then Confirm opens the flight type. */
    fun toFlightType() {
        d.tap(R.id.flightLayout)
        d.waitFor { d.destination() == R.id.ticketOwnerConfirmationFragment }
        owner?.let { d.touchText(it) }
        d.tap(R.id.confirmButton)
        d.waitFor { d.destination() == R.id.flightMainFragment }
    }

    /** The flight type [type], then Get started. */
    fun toRoute(type: String = "International flight") {
        toFlightType()
        d.tapText(type)
        d.tap(R.id.buttonBinding)
        d.waitFor { d.destination() == R.id.flightSearchFragment || d.destination() == R.id.domesticFlightFragment }
    }

    /** The route radio reading [route], then Select dates. */
    fun toDates(route: String = ONE_WAY) {
        toRoute()
        d.tapText(route)
        d.tap(R.id.btn_route_continue)
        d.waitFor { d.destination() == R.id.datePickerFragment }
    }

    /** Moves the calendar on to [date]'s month and taps its day. */
    fun pickDay(date: LocalDate) {
        val month = date.month.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + date.year
        repeat(12) { if (d.view<TextView>(R.id.headerTextView).text.toString() != month) d.tap(R.id.nextBtn) }
        d.tapText(date.dayOfMonth.toString())
    }

    /** Dates [depart] (and [back] for a round trip), then the search; waits for its finished list. */
    fun toResults(depart: LocalDate = monday, back: LocalDate? = null) {
        toDates(if (back == null) ONE_WAY else ROUND_TRIP)
        pickDay(depart)
        d.tap(R.id.headerBackground)
        if (back != null) {
            pickDay(back)
            d.tap(R.id.headerBackground)
        }
        d.waitFor { d.destination() == R.id.fragment_flight_booking }
        // The finished list is put in order a second after the last poll: US-Bangla first.
        d.waitFor { results().resultsCompleted && carriers().firstOrNull() == "BS" }
    }

    fun results(): SearchResultFragment = d.fragments().filterIsInstance<SearchResultFragment>().single()

    /** The plating carrier of each result shown (of its last flight, as the list orders them). */
    fun carriers(): List<String?> =
        results().adapter.items.map { (it as FlightResultsItem?)?.flights?.lastOrNull()?.platingCarrier?.code }

    /** The first result of [carrier], scrolled into view. */
    fun row(carrier: String): View {
        val i = carriers().indexOf(carrier)
        assertTrue("$carrier in ${carriers()}", i >= 0)
        d.on { d.view<RecyclerView>(R.id.rv_flights).scrollToPosition(i) }
        d.idle()
        return d.on { d.view<RecyclerView>(R.id.rv_flights).findViewHolderForAdapterPosition(i)!!.itemView }
    }

    /** A result's details link, of a search for [depart]. */
    fun toDetails(carrier: String = "BS", depart: LocalDate = monday) {
        toResults(depart)
        val row = row(carrier)
        d.touch(row.findViewById(R.id.include_flight_details))
        d.waitFor { d.destination() == R.id.flight_details_fragment }
    }

    /** A tap on a result books it (the search made first unless its results show): the passenger forms open on the name (after the mobile of someone else). */
    fun toPaxForms(carrier: String = "BS") {
        if (d.destination() != R.id.fragment_flight_booking) toResults()
        val row = row(carrier)
        d.on { row.performClick() }
        // for someone else, their mobile is asked first
        if (owner == "For someone else") {
            d.waitFor { d.destination() == R.id.phoneFragment }
            d.type(R.id.et_phone, "87654321")
            d.tap(R.id.continue_button)
        }
        d.waitFor { d.destination() == R.id.nameFragment }
    }

    fun typeIn(section: Int, text: String) {
        d.on { field(section).setText(text) }
        d.idle()
    }

    /** The name form's field in [section]. */
    fun field(section: Int): EditText = d.on { d.view<View>(section).allViews.filterIsInstance<EditText>().single() }

    fun name(surname: String, given: String) {
        // a finger reaches the field below the form's picture
        d.touch(field(R.id.surname_section))
        typeIn(R.id.surname_section, surname)
        typeIn(R.id.given_name_section, given)
        d.tap(R.id.continue_button)
    }

    /** Sets the screen's date picker to [date] (months as a picker counts them, from 0). */
    fun pickDate(date: LocalDate) {
        d.on { d.view<DatePicker>(R.id.datePicker).updateDate(date.year, date.monthValue - 1, date.dayOfMonth) }
        d.idle()
    }

    /** The preview opens the picker's source choice; the gallery (its stand-in) hands back a picture; [whileUploading] runs as it is uploaded. */
    fun pickPassportPicture(whileUploading: () -> Unit = {}) {
        handBackPassportPicture()
        whileUploading()
        // The picture is uploaded (account/image); the uploaded one then stands for it.
        d.waitFor { d.fragments().filterIsInstance<PassportImageUploadFragment>().single().viewModel.passportImage?.startsWith("http") == true }
    }

    /** The gallery's picture handed to the passport picture step, its upload started. */
    fun handBackPassportPicture() {
        d.touch(d.view(R.id.iv_passport_preview))
        d.on { ShadowDialog.getLatestDialog().findViewById<View>(R.id.gallery).performClick() }
        d.idle()
        d.on { a ->
            val picture = File(a.cacheDir, "passport.png")
            FileOutputStream(picture).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val asked = shadowOf(a).nextStartedActivityForResult
            shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        d.idle()
    }

    /** The passenger forms filled right up to the passport's expiry date. */
    fun toPassportExpiry(carrier: String = "BS") {
        toPaxForms(carrier)
        name("Uddin", "Rahim")
        d.waitFor { d.destination() == R.id.dateOfBirthFragment }
        pickDate(LocalDate.of(1990, 5, 12))
        d.touch(d.view(R.id.buttonBinding))
        d.waitFor { d.destination() == R.id.passportNumberFragment }
        d.type(R.id.et_passport_number, "EA1234567")
        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.passportExpiryDateFragment }
    }

    /** The passenger forms filled right up to the passport picture. */
    fun toPassportPicture(carrier: String = "BS") {
        toPassportExpiry(carrier)
        pickDate(LocalDate.now().plusYears(5))
        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.passportImageUploadFragment }
    }

    /** The passenger forms filled right up to the work permit (FIN). */
    fun toWorkPermit(carrier: String = "BS") {
        toPassportPicture(carrier)
        pickPassportPicture()
        d.waitFor { d.view<View>(R.id.continue_button).isEnabled }
        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.workPermitFragment }
    }

    /** The passenger forms filled right up to the optional details (home town, gender, email). */
    fun toOptionalDetails(carrier: String = "BS") {
        toWorkPermit(carrier)
        typeIn(R.id.kyc_input_section, "G1234567X")
        d.tap(R.id.continue_button)
        d.waitFor { d.destination() == R.id.homeTownOptionalFieldFragment }
    }

    /** Every passenger form in order, filled right, up to the review of the traveller. */
    fun toPaxReview(carrier: String = "BS") {
        toOptionalDetails(carrier)
        typeIn(R.id.kycBinding, "rahim@example.com")
        d.tap(R.id.buttonBinding)
        d.waitFor { d.destination() == R.id.paxReviewFragment }
    }

    /** The review's confirm checks the price and books; the payment options follow. */
    fun toPaymentOptions(carrier: String = "BS") {
        toPaxReview(carrier)
        d.tap(R.id.btn_confirm_pax)
        d.waitFor { d.destination() == R.id.paymentOptionFragment }
    }

    /** The booking left to pay later, and the notice's home button: the main screen. */
    fun payLaterThenHome() {
        toPaymentOptions()
        d.tap(R.id.payLaterButton)
        d.waitFor { d.destination() == R.id.bookingSuccessDialogFragment }
        d.tap(R.id.btn_go_home)
        d.waitFor { d.destination() == R.id.mainScreenFragment }
    }
}
