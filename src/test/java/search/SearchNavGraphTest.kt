package search

import android.gozayaan.hometown.R
import android.gozayaan.hometown.views.pickers.calendar.DatePickerFragmentArgs
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.gozayaan.hometown.views.pickers.model.Dates
import android.os.Bundle
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import androidx.test.core.app.ApplicationProvider
import app.navigation.actions.DatePickerFragmentAction
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J12 to J16: the flight search section of the nav graph joins the search screens. */
@RunWith(RobolectricTestRunner::class)
class SearchNavGraphTest {

    /** Stands in for the fragment and dialog navigators: the graph is only inflated, not shown. */
    private class PlainNavigator(val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
    }

    private val graph: NavGraph by lazy {
        val provider = NavigatorProvider()
        provider.addNavigator(NavGraphNavigator(provider))
        provider.addNavigator("fragment", PlainNavigator("fragment"))
        provider.addNavigator("dialog", PlainNavigator("dialog"))
        NavInflater(ApplicationProvider.getApplicationContext(), provider).inflate(R.xml.main)
    }

    private fun target(actionId: Int): NavDestination {
        val action = graph.getAction(actionId)
        assertNotNull("action $actionId", action)
        return graph.findNode(action!!.destinationId)!!
    }

    @Test
    fun flightTypeLeadsToTheRouteOrTheDomesticCities() {
        assertEquals(R.id.flightMainFragment, target(R.id.action_mainHomeFragment_to_flightMainFragment).id)
        assertEquals(R.id.flightSearchFragment, target(R.id.action_flightTypeSelectionFragment_to_flightSearchFragment).id)
        assertEquals(R.id.domesticFlightFragment, target(R.id.action_flightTypeSelectionFragment_to_domesticFlightFragment).id)
        // The domestic cities go on to the same route screen.
        assertEquals(R.id.flightSearchFragment, target(R.id.combined_booking_nav).id)
    }

    @Test
    fun datesThenResultsThenDetailsAndBaggage() {
        val params = DatePickerParams(Dates(LocalDate.of(2026, 3, 5), LocalDate.of(2026, 3, 12)), false)
        val toPicker = DatePickerFragmentAction(params, false)
        assertEquals(R.id.datePickerFragment, target(toPicker.actionId).id)
        val args = DatePickerFragmentArgs.fromBundle(toPicker.arguments)
        assertEquals(params, args.dateData)
        assertEquals(false, args.isFromDepartureDateChange)

        assertEquals(R.id.singaporeHolidaysWebViewFragment, target(R.id.action_to_holiday).id)
        assertEquals(R.id.fragment_flight_booking, target(R.id.action_flight_search).id)
        val details = graph.findNode(R.id.flight_details_fragment)!!
        assertEquals(null, details.arguments["booked_ticket_info"]!!.defaultValue)
        assertEquals("dialog", target(R.id.action_to_baggage_details).navigatorName)
    }

    @Test
    fun thePickerNeedsItsDates() {
        // A date picker opened without its params is a programming mistake the args reject.
        assertThrows(IllegalArgumentException::class.java) { DatePickerFragmentArgs.fromBundle(Bundle()) }
        val oneWay = DatePickerFragmentArgs.fromBundle(DatePickerFragmentAction(DatePickerParams(isOneWay = true), true).arguments)
        assertEquals(true, oneWay.dateData.fromOneWay)
        assertEquals(null, oneWay.dateData.dates.startDate)
        assertEquals(true, oneWay.isFromDepartureDateChange)
    }
}
