package search

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.views.pickers.calendar.DatePickerFragment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.allViews
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import backend.useData
import com.airbnb.lottie.LottieAnimationView
import java.net.URI
import java.time.LocalDate
import java.time.MonthDay
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * J12 to J16 from the app's start: home's flight tile, the flight type, the domestic cities, the
 * route and the holiday calendar, the search and its results, a flight's details and baggage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class SearchJobsTest {
    private lateinit var env: BackendKoin
    private lateinit var flow: FlightFlow
    private val d get() = flow.d

    @Before
    fun setUp() {
        env = BackendKoin()
        flow = FlightFlow.start(env)
    }

    @After
    fun tearDown() = FlightFlow.stop(env)

    private fun text(id: Int) = d.view<TextView>(id).text.toString()

    /**
     * J12: the bar holds the QR code and the language (its name opens the choice; no help); no type chosen, nothing to start;
     * the picked card alone shows checked; domestic starts on the cities with none chosen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cities' bar drawn: its Help on the bar's ground
    fun domesticFlightTypeOpensTheCities() {
        flow.toFlightType()
        assertTrue(d.sees("QR code") && !d.sees("Help"))
        d.touchText("English")
        assertTrue(d.waitFor { d.destination() == R.id.languageFragment })
        d.on { ShadowDialog.getLatestDialog().onBackPressed() }
        assertTrue(d.waitFor { d.destination() == R.id.flightMainFragment })
        assertTrue(d.sees("International flight") && d.sees("Domestic flight"))
        assertFalse(d.view<View>(R.id.buttonBinding).isEnabled)
        d.tapText("Domestic flight")
        // Only the picked card's radio is checked.
        fun check(card: Int) = shadowOf(d.view<View>(card).findViewById<ImageView>(R.id.check).drawable).createdFromResId
        assertEquals(R.drawable.ic_radio_check_circle, check(R.id.domesticCard))
        assertEquals(R.drawable.ic_radio_un_check, check(R.id.internationalCard))
        d.tap(R.id.buttonBinding)
        d.waitFor { d.destination() == R.id.domesticFlightFragment }
        assertTrue(d.sees("Dhaka") && d.sees("Sylhet"))
        assertTrue(d.inkOn(d.view(R.id.tvHelp)) > 0)
    }

    /** J12/J13 in Malaysia: the international card names no other country's city, and its route is Kuala Lumpur's. */
    @Test
    fun inMalaysiaTheInternationalRouteLeavesFromKualaLumpur() {
        // A guest picks the country on home.
        d.on { it.finish() }
        PrefManager.logOut()
        flow = FlightFlow.startSignedOut(env)
        d.tap(R.id.countryLayout)
        d.tap(R.id.rb_my)
        d.tap(R.id.region_continue_button)
        flow.toFlightType()
        assertTrue(d.sees("International flight") && !d.sees("Singapore"))
        d.tapText("International flight")
        d.tap(R.id.buttonBinding)
        d.waitFor { d.destination() == R.id.flightSearchFragment }
        assertEquals("KUL", text(R.id.tv_route_origin_code))
        assertTrue(d.sees("Kuala Lumpur → Dhaka (one way)"))
    }

    /** J14: Dhaka as origin, then a destination from the list that leaves Dhaka out, then the route. */
    @Test
    fun domesticOriginThenDestinationLeadToTheRoute() {
        flow.toRoute("Domestic flight")
        val cities = { d.view<RecyclerView>(R.id.rvAirports).adapter!!.itemCount }
        assertEquals(8, cities())
        d.tapText("Dhaka")
        d.tap(R.id.includeConfirmButton)
        assertEquals(7, cities())
        d.tapText("Sylhet")
        d.tap(R.id.includeConfirmButton)
        d.waitFor { d.destination() == R.id.flightSearchFragment }
        assertEquals("DAC", text(R.id.tv_route_origin_code))
        assertEquals("ZYL", text(R.id.tv_route_destination_code))
    }

    /**
     * J14: an origin other than Dhaka skips the destination page; the route is to Dhaka. J15: no
     * carrier flies Rajshahi to Dhaka, so the results say so under their picture, and Change search
     * leads back to the route.
     */
    @Test
    fun domesticOriginOtherThanDhakaLeadsStraightToDhaka() {
        flow.toRoute("Domestic flight")
        d.tapText("Rajshahi")
        d.tap(R.id.includeConfirmButton)
        d.waitFor { d.destination() == R.id.flightSearchFragment }
        assertEquals("RJH", text(R.id.tv_route_origin_code))
        assertEquals("DAC", text(R.id.tv_route_destination_code))
        d.tapText("Rajshahi → Dhaka (one way)")
        d.tap(R.id.btn_route_continue)
        d.waitFor { d.destination() == R.id.datePickerFragment }
        flow.pickDay(FlightFlow.monday)
        d.tap(R.id.headerBackground)
        assertTrue(d.waitFor { d.destination() == R.id.fragment_flight_booking && flow.results().resultsCompleted })
        assertTrue(d.sees("No flights found for these dates"))
        assertFalse(d.view<View>(R.id.progressBar).isShown)
        assertTrue(d.waitFor { d.view<LottieAnimationView>(R.id.lottie_empty_cart).composition != null })
        d.touchText("Change search")
        assertTrue(d.waitFor { d.destination() == R.id.flightSearchFragment })
    }

    /** J14: a picker left by the system Back on its destination page starts a new domestic search on the origin. */
    @Test
    fun domesticCitiesLeftByBackStartAgainOnTheOrigin() {
        flow.toRoute("Domestic flight")
        d.tapText("Dhaka")
        d.tap(R.id.includeConfirmButton)
        d.back()
        d.waitFor { d.destination() == R.id.flightMainFragment }
        d.tapText("Domestic flight")
        d.tap(R.id.buttonBinding)
        d.waitFor { d.destination() == R.id.domesticFlightFragment }
        assertEquals(8, d.view<RecyclerView>(R.id.rvAirports).adapter!!.itemCount)
        assertFalse(d.view<View>(R.id.includeConfirmButton).isEnabled)
    }

    /**
     * J14's baggage notice (nothing in the app opens it; the graph does, as a link would): its two
     * rules, Continue only while the box is ticked, help, and the box's answer kept across help.
     */
    @Test
    fun domesticBaggageNoticeAsksForItsRulesToBeRead() {
        d.on { it.findNavController(R.id.nav_host_activity_fragment_main).navigate(R.id.domesticFlightBaggageInfoFragment) }
        assertTrue(d.sees("Check-in baggage on domestic flights is 20 kg") && d.sees("an hour before departure"))
        assertTrue(d.view<View>(R.id.button).isEnabled)
        d.tap(R.id.terms_check_box)
        assertFalse(d.view<View>(R.id.button).isEnabled)
        d.tap(R.id.help_text)
        assertTrue(d.waitFor { d.destination() == R.id.helpFragment })
        d.back()
        assertTrue(d.waitFor { d.destination() == R.id.domesticFlightBaggageInfoFragment })
        assertFalse(d.view<View>(R.id.button).isEnabled)
        d.tap(R.id.back_button)
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment })
    }

    /** J14 on a small phone (320dp wide): each baggage rule's lines lie within their row, none cut at its end. */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun onASmallPhoneTheDomesticBaggageRulesAreShownWhole() {
        d.on { it.findNavController(R.id.nav_host_activity_fragment_main).navigate(R.id.domesticFlightBaggageInfoFragment) }
        assertTrue(d.waitFor { d.sees("Check-in baggage on domestic flights is 20 kg") })
        for (id in listOf(R.id.tv_primary_info, R.id.tv_secondary_info)) {
            val rule = d.view<TextView>(id)
            d.touch(rule)
            assertTrue(d.on { (rule.parent as View).let { row -> rule.right <= row.width - row.paddingRight } })
        }
    }

    /** J13: the route's bar shows its title and help, which the app draws white on the bar's primary colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn as a device draws it
    fun theRoutesBarShowsItsTitleAndHelp() {
        flow.toRoute()
        assertTrue(d.sees("International route"))
        assertTrue(d.inkOn(d.view(R.id.tvTitle)) > 0)
        assertTrue(d.inkOn(d.view(R.id.tvHelp)) > 0)
    }

    /** J13: the calendar's month arrows stand out from the page, the next one and the one at its edge. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn as a device draws it
    fun theCalendarsMonthArrowsShow() {
        flow.toDates()
        // against the page just above each arrow
        assertTrue(d.inkOn(d.view(R.id.previousBtn)) { bmp, r -> bmp.getPixel(r.centerX(), r.top - 1) } > 0)
        assertTrue(d.inkOn(d.view(R.id.nextBtn)) { bmp, r -> bmp.getPixel(r.centerX(), r.top - 1) } > 0)
    }

    /** J13: the title's month list marks the month shown, also after an arrow was tapped where no month lies beyond it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the marked month's name is read from its pixels
    fun theMonthListMarksTheMonthShown() {
        flow.toDates()
        d.tap(R.id.previousBtn) // the first month: none before it
        d.tap(R.id.nextBtn)
        val title = d.view<AutoCompleteTextView>(R.id.headerTextView)
        val marked = d.on { a ->
            (0 until title.adapter.count).filter { i ->
                title.adapter.getView(i, null, title.parent as ViewGroup).findViewById<TextView>(R.id.text_view)
                    .currentTextColor == a.getColor(R.color.white)
            }.map { title.adapter.getItem(it) }
        }
        assertEquals(listOf(text(R.id.headerTextView)), marked)
        // and its name can be made out on its row's ground
        val name = d.on {
            title.adapter.getView((0 until title.adapter.count).first { title.adapter.getItem(it) == marked.single() }, null, title.parent as ViewGroup).apply {
                measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                layout(0, 0, measuredWidth, measuredHeight)
            }.findViewById<TextView>(R.id.text_view)
        }
        assertTrue(d.inkOn(name) > 0)
    }

    /** J13 on a phone turned sideways: a finger picks the round trip and reaches Select dates. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun inLandscapeTheRoutesSelectDatesIsReached() {
        flow.toRoute()
        d.touchText(FlightFlow.ROUND_TRIP)
        d.touch(d.view(R.id.btn_route_continue))
        assertTrue(d.waitFor { d.destination() == R.id.datePickerFragment })
    }

    /**
     * J13: the one-way radio sets the route it names; the calendar marks the backend's holidays
     * (New Year's Day or National Day, whichever comes first), names one chosen, opens the
     * Singapore holiday page, and the date searches.
     */
    @Test
    fun routeAndHolidayCalendarThenTheDateSearches() {
        flow.toRoute()
        d.tapText(FlightFlow.ONE_WAY)
        assertEquals("SIN", text(R.id.tv_route_origin_code))
        assertEquals("DAC", text(R.id.tv_route_destination_code))
        d.tap(R.id.btn_route_continue)
        d.waitFor { d.destination() == R.id.datePickerFragment }
        assertTrue(d.sees("When do you fly to Dhaka?"))

        d.tap(R.id.holidayButton)
        d.waitFor { d.destination() == R.id.singaporeHolidaysWebViewFragment }
        assertTrue(shadowOf(d.view<WebView>(R.id.webView)).lastLoadedUrl.contains("mom.gov.sg"))
        d.back()
        d.waitFor { d.destination() == R.id.datePickerFragment }

        // the month from the month title's dropdown, then the day: the next of two yearly holidays
        val today = LocalDate.now()
        val (holiday, name) = listOf(MonthDay.of(1, 1) to "New Year's Day", MonthDay.of(8, 9) to "National Day")
            .map { (day, name) -> day.atYear(today.year).let { if (it.isAfter(today)) it else it.plusYears(1) } to name }
            .minBy { it.first }
        val title = d.view<AutoCompleteTextView>(R.id.headerTextView)
        d.touch(title)
        assertTrue(d.waitFor { title.isPopupShowing })
        d.on { title.listSelection = ChronoUnit.MONTHS.between(YearMonth.now(), YearMonth.from(holiday)).toInt(); title.performCompletion() }
        assertTrue(d.waitFor { title.text.toString() == holiday.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH)) })
        d.tapText(holiday.dayOfMonth.toString())
        assertTrue(d.waitFor { d.sees(name) })
        val day = d.on { d.fragments().filterIsInstance<DatePickerFragment>().single().requireView() }
        assertTrue(d.on { findDay(day, holiday.dayOfMonth.toString())!!.isActivated })

        d.tap(R.id.headerBackground)
        d.waitFor { d.destination() == R.id.fragment_flight_booking }
        assertEquals(holiday.format(DateTimeFormatter.ofPattern("dd MMMM", Locale.ENGLISH)), text(R.id.startDateText))
    }

    /** J13, a round trip: on the departure step another day, earlier or later, moves the departure; the return waits for its step. */
    @Test
    fun aRoundTripsDepartureMovesUntilTheReturnStep() {
        flow.toDates(FlightFlow.ROUND_TRIP)
        val later = FlightFlow.monday.plusMonths(1).withDayOfMonth(20)
        val picker = d.fragments().filterIsInstance<DatePickerFragment>().single()
        flow.pickDay(later)
        flow.pickDay(later.minusDays(5))
        assertEquals(later.minusDays(5) to null, picker.viewModel.let { it.startDate to it.endDate })
        flow.pickDay(later)
        assertEquals(later to null, picker.viewModel.let { it.startDate to it.endDate })
    }

    /** J13, a round trip: the user leaves the app on the return step and, back, picks the return and searches. */
    @Test
    fun aRoundTripsReturnStepHoldsWhenTheAppIsLeft() {
        flow.toDates(FlightFlow.ROUND_TRIP)
        val back = FlightFlow.monday.plusDays(7)
        flow.pickDay(FlightFlow.monday)
        d.tap(R.id.headerBackground)
        d.app.moveToState(Lifecycle.State.CREATED)
        d.app.moveToState(Lifecycle.State.RESUMED)
        d.idle()
        flow.pickDay(back)
        d.tap(R.id.headerBackground)
        assertTrue(d.waitFor { d.destination() == R.id.fragment_flight_booking })
        assertEquals(FlightFlow.monday to back, flow.results().viewModel.let { it.startDate to it.endDate })
    }

    private fun findDay(v: View, n: String): View? {
        if (v.id == R.id.dayText && v.isShown && (v as TextView).text.toString() == n) return v
        if (v is android.view.ViewGroup) for (i in 0 until v.childCount) findDay(v.getChildAt(i), n)?.let { return it }
        return null
    }

    /**
     * J15: a round trip is searched and polled until done; the list leads with US-Bangla, Biman and
     * Singapore Airlines; from the departure date, a new departure before the return keeps the
     * return and searches again.
     */
    @Test
    fun roundTripResultsAreListedAndTheDateChanges() {
        val back = FlightFlow.monday.plusDays(7)
        flow.toResults(FlightFlow.monday, back)
        val results = flow.results()
        assertEquals(listOf("BS", "BG", "SQ"), flow.carriers().take(3))
        assertTrue("more than a page: ${results.viewModel.resultCount}", results.viewModel.resultCount > 12)
        // each result's return leaves on the return day chosen
        val returns = results.adapter.items.filterIsInstance<FlightResultsItem>().map { it.flights!!.last().options!!.first().departureTime!! }
        assertTrue(returns.toString(), returns.isNotEmpty() && returns.all { it.startsWith(back.toString()) })

        val searches = { env.backend.requests().count { it.startsWith("POST") && it.contains("flight/search") } }
        val searched = searches()
        d.touch(d.view(R.id.startDateText))
        d.waitFor { d.destination() == R.id.datePickerFragment }
        flow.pickDay(FlightFlow.monday.plusDays(1))
        d.tap(R.id.headerBackground)
        assertTrue(d.waitFor { d.destination() == R.id.fragment_flight_booking })
        assertEquals(FlightFlow.monday.plusDays(1) to back, flow.results().viewModel.let { it.startDate to it.endDate })
        // searched again, and the new departure shown
        assertTrue(d.waitFor { searches() == searched + 1 })
        assertEquals(FlightFlow.monday.plusDays(1).format(DateTimeFormatter.ofPattern("dd MMMM", Locale.ENGLISH)), text(R.id.startDateText))
    }

    /** J15: a search made again through the results' Back (the date change it offers) counts only its own results, so Load more asks for none it lacks. */
    @Test
    fun aSearchMadeAgainFromBackAsksNoMoreThanItFound() {
        flow.toResults()
        d.back()
        d.tap(R.id.btnPrimary)
        d.waitFor { d.destination() == R.id.datePickerFragment }
        flow.pickDay(FlightFlow.monday.plusDays(1))
        d.tap(R.id.headerBackground)
        assertTrue(d.waitFor { d.destination() == R.id.fragment_flight_booking && flow.results().resultsCompleted })
        d.tap(R.id.cl_load_more)
        assertEquals(0, env.backend.requests().count { it.contains("flight/filter") })
    }

    /**
     * J15 offline: a date change confirmed with no connection opens the error, and Try again,
     * back online, searches the new dates.
     */
    @Test
    fun aDateChangeMadeOfflineSearchesWhenTriedAgain() {
        val back = FlightFlow.monday.plusDays(7)
        flow.toResults(FlightFlow.monday, back)
        d.tap(R.id.returnDateView)
        d.waitFor { d.destination() == R.id.datePickerFragment }
        flow.pickDay(FlightFlow.monday.plusDays(1))
        d.offline {
            d.tap(R.id.headerBackground)
            assertTrue(d.waitFor { d.destination() == R.id.errorFragment })
        }
        d.tap(R.id.btn_try_again)
        assertTrue(d.waitFor { d.destination() == R.id.fragment_flight_booking })
        assertEquals(FlightFlow.monday.plusDays(1) to back, flow.results().viewModel.let { it.startDate to it.endDate })
    }

    /**
     * J15 when the backend can't be reached: a search failing part-way is tried again from its
     * error as a new search, listing each result once.
     */
    @Test
    fun aLostConnectionOnTheResultsIsTriedAgain() {
        // A guest's search: the restarted backend knows no session.
        flow.d.on { it.finish() }
        PrefManager.logOut()
        val guest = FlightFlow.startSignedOut(env)
        val port = URI(env.backend.url()).port
        var backend = env.backend
        try {
            guest.toDates(FlightFlow.ROUND_TRIP)
            // One carrier more per poll: the list grows while the search runs.
            Backend.searchStepMillis = 600_000
            guest.pickDay(FlightFlow.monday)
            guest.d.tap(R.id.headerBackground)
            guest.pickDay(FlightFlow.monday.plusDays(7))
            guest.d.tap(R.id.headerBackground)
            assertTrue(guest.d.waitFor { guest.d.destination() == R.id.fragment_flight_booking && guest.carriers().isNotEmpty() })
            backend.stop()
            assertTrue(guest.d.waitFor { guest.d.destination() == R.id.errorFragment })
            backend = Backend.start(port)
            Backend.searchStepMillis = 50
            guest.d.tap(R.id.btn_try_again)
            assertTrue(guest.d.waitFor { guest.d.destination() == R.id.fragment_flight_booking && guest.results().resultsCompleted })
            val keys = guest.results().adapter.items.map { (it as FlightResultsItem?)?.key }
            assertEquals(keys.distinct(), keys)
        } finally {
            if (backend !== env.backend) backend.stop()
        }
    }

    /** A one-way search whose first results show while it runs: one carrier more per poll, the list grows. */
    private fun oneWaySearchUnderWay() {
        flow.toDates(FlightFlow.ONE_WAY)
        Backend.searchStepMillis = 600_000
        flow.pickDay(FlightFlow.monday)
        d.tap(R.id.headerBackground)
        assertTrue(d.waitFor { d.destination() == R.id.fragment_flight_booking && flow.carriers().isNotEmpty() })
    }

    /** J15: Go to home on a search's error leaves the part-found list for the main screen. */
    @Test
    fun goToHomeOnASearchErrorLeavesTheSearch() {
        oneWaySearchUnderWay()
        env.backend.stop()
        assertTrue(d.waitFor { d.destination() == R.id.errorFragment })
        d.tap(R.id.btn_go_home)
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment })
    }

    /** J16 while the search runs (its bar showing how far): a result's details opened and left, the search goes on to its full list. */
    @Test
    fun detailsOpenedWhileTheSearchRunsLeaveItToFinish() {
        oneWaySearchUnderWay()
        // The bar shows the share of carriers searched, after its first 10: one of the route's six.
        assertEquals(10 + 100 / 6, d.view<ProgressBar>(R.id.pb_search_progress).progress)
        val row = flow.row(flow.carriers().first()!!)
        d.touch(row.findViewById(R.id.include_flight_details))
        assertTrue(d.waitFor { d.destination() == R.id.flight_details_fragment })
        d.idle(3000)
        d.back()
        assertTrue(d.waitFor { flow.results().resultsCompleted && flow.carriers().firstOrNull() == "BS" })
    }

    /** J15: a search under way when the activity is rebuilt (a rotation) goes on to its full list. */
    @Test
    fun aSearchUnderWayWhenTheActivityIsRebuiltFinishes() {
        oneWaySearchUnderWay()
        d.app.recreate()
        assertTrue(d.waitFor { flow.results().resultsCompleted && flow.carriers().firstOrNull() == "BS" })
    }

    /** J15: a one-way trip's departure date goes back to the calendar, and the day picked there is searched. */
    @Test
    fun oneWayDepartureDateGoesBackToTheCalendar() {
        flow.toResults()
        // the user has not scrolled: the list shows from its first row, US-Bangla's
        d.idle()
        assertEquals(0, d.on { d.view<RecyclerView>(R.id.rv_flights).let { it.getChildAdapterPosition(it.getChildAt(0)) } })
        d.touch(d.view(R.id.startDateText))
        assertTrue(d.waitFor { d.destination() == R.id.datePickerFragment })
        flow.pickDay(FlightFlow.monday.plusDays(1))
        d.tap(R.id.headerBackground)
        assertTrue(d.waitFor { d.destination() == R.id.fragment_flight_booking })
        assertEquals(FlightFlow.monday.plusDays(1), flow.results().viewModel.startDate)
    }

    /**
     * J16: a result's details show its flight and the backend's baggage rule; baggage opens its sheet.
     * Back on the results, the count is still of the flights found, not of the carriers' places the
     * list keeps (on a Tuesday Biman has no flight).
     */
    @Test
    fun flightDetailsAndBaggage() {
        flow.toDetails("BS", FlightFlow.monday.plusDays(1))
        assertEquals("Flight BS-317", text(R.id.flightNumberTxt))
        // 19:00 and 21:15, each with its part of the day in words
        assertEquals("Evening 07:00" to "Night 09:15", text(R.id.flightTime) to text(R.id.arrivalTime))
        assertTrue(d.waitFor { d.sees("Checked-in baggage: 35 kg in 2 bags") })
        d.tap(R.id.baggageButton)
        assertTrue(d.waitFor { d.destination() == R.id.baggageDetailsBottomSheetFragment })
        assertTrue(d.shown().toString(), d.sees("35"))
        d.back()
        d.back()
        assertTrue(d.waitFor { d.destination() == R.id.fragment_flight_booking })
        assertTrue(flow.carriers().toString(), flow.carriers().contains(null))
        assertTrue(d.sees("Flights found: ${flow.carriers().count { it != null }}"))
    }

    /** J15 and J16: a flight with two stops says how many in the results and in its details. */
    @Test
    fun aFlightWithTwoStopsCountsThem() {
        val twoStops = """{"id": "VQ1-2-3", "carrier": "VQ", "days": [1,2,3,4,5,6,7], "fares": {"Economy": 400}, "taxes": 80, "seats": 9, "refundable": true, "legs": [
            {"flight_number": "1", "origin": "SIN", "destination": "KUL", "departure": "09:00", "duration": 60, "equipment": "738", "equipment_name": "Boeing 737-800"},
            {"flight_number": "2", "origin": "KUL", "destination": "BKK", "departure": "12:00", "duration": 120, "equipment": "738", "equipment_name": "Boeing 737-800"},
            {"flight_number": "3", "origin": "BKK", "destination": "DAC", "departure": "15:00", "duration": 150, "equipment": "738", "equipment_name": "Boeing 737-800"}]},"""
        env.backend.useData("flights", javaClass.getResource("/backend/flights.json")!!.readText().replace("\"schedules\": [", "\"schedules\": [$twoStops"))
        flow.toResults()
        val row = flow.row("VQ")
        val texts = d.on { row.allViews.filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList() }
        assertTrue(texts.toString(), "Stops: 2" in texts)
        d.touch(row.findViewById(R.id.include_flight_details))
        assertTrue(d.waitFor { d.destination() == R.id.flight_details_fragment })
        assertTrue(d.shown().toString(), d.sees("Stops: 2"))
    }

    /** J16: a round trip's details mark the leg shown by its tab (Departure, then Return once tapped). */
    @Test
    fun aRoundTripsDetailsMarkTheLegShown() {
        flow.toResults(FlightFlow.monday, FlightFlow.monday.plusDays(7))
        d.touch(flow.row("BS").findViewById(R.id.include_flight_details))
        assertTrue(d.waitFor { d.destination() == R.id.flight_details_fragment })
        fun colour(id: Int) = d.view<TextView>(id).currentTextColor
        val marked = colour(R.id.tvOutboundTab)
        assertTrue(marked != colour(R.id.tvReturnTab))
        d.tap(R.id.tvReturnTab)
        assertEquals(marked, colour(R.id.tvReturnTab))
        assertTrue(colour(R.id.tvOutboundTab) != marked)
    }

    /** J16: the baggage sheet's Finish, which the app fills with the primary colour, shows its word. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the sheet drawn as a device draws it
    fun theBaggageSheetsFinishShowsItsWord() {
        flow.toDetails("BS", FlightFlow.monday.plusDays(1))
        d.tap(R.id.baggageButton)
        assertTrue(d.waitFor { d.destination() == R.id.baggageDetailsBottomSheetFragment })
        assertTrue(d.sees("Finish"))
        // against the button's fill, a little inside its start
        assertTrue(d.inkOn(d.view(R.id.continue_button)) { bmp, r -> bmp.getPixel(r.left + r.width() / 20, r.centerY()) } > 0)
    }
}
