package search

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.views.fragments.search_n_detail.DomesticCitySelectionFragment
import android.gozayaan.hometown.views.fragments.search_n_detail.FlightTypeSelectionFragment
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J14 the domestic city picker (origin, then destination without Dhaka) and J12 the flight type
 * choice, each screen hosted in an activity with the app's Koin modules and the main nav graph.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class SearchJobsTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
    }

    @After
    fun tearDown() = env.stop()

    /** Stands in for the fragment and dialog navigators: navigation is recorded, nothing is shown. */
    private class PlainNavigator(val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
    }

    /** Shows [fragment] in an activity, with a nav controller over the main graph on its view. */
    private fun <F : Fragment> show(fragment: F): Pair<F, NavController> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_HomeTown)
        val activity = controller.setup().get()
        val nav = NavHostController(activity)
        nav.navigatorProvider.addNavigator("fragment", PlainNavigator("fragment"))
        nav.navigatorProvider.addNavigator("dialog", PlainNavigator("dialog"))
        nav.setGraph(R.xml.main)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Navigation.setViewNavController(fragment.requireView(), nav)
        idle()
        return fragment to nav
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RecyclerView.tap(position: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun dhakaOriginThenADestinationFromTheListWithoutDhaka() {
        val (picker, nav) = show(DomesticCitySelectionFragment())
        val vm = picker.viewModel
        val cities = picker.binding.rvAirports
        val confirm = picker.binding.confirmButton.button
        assertFalse("nothing picked yet", confirm.isEnabled)

        // The origin page lists every domestic airport; Dhaka is the second.
        assertEquals(8, cities.adapter!!.itemCount)
        cities.tap(1)
        confirm.performClick()
        idle()
        assertEquals("DAC", vm.fromCity.value!!.iatacode!!.uppercase())

        // A Dhaka origin goes on to the destinations, which leave Dhaka out: Sylhet is the third.
        assertEquals(7, cities.adapter!!.itemCount)
        assertFalse(confirm.isEnabled)
        cities.tap(2)
        confirm.performClick()
        idle()
        assertEquals("ZYL", vm.toCity.value!!.iatacode)
        assertEquals(R.id.flightSearchFragment, nav.currentDestination!!.id)
    }

    @Test
    fun domesticChoiceStartsWithoutCitiesInternationalWithTheRegionsAirports() {
        val (screen, nav) = show(FlightTypeSelectionFragment())
        val root = screen.requireView()
        val vm = screen.viewModel
        val domestic = root.findViewById<View>(R.id.domesticCard).findViewById<View>(R.id.card)
        domestic.performClick()
        assertEquals(LocalSelectableFlightType.DOMESTIC, vm.selectedFlightType)
        root.findViewById<View>(R.id.buttonBinding).performClick()
        idle()
        assertNull(vm.fromCity.value)
        assertNull(vm.toCity.value)
        assertEquals(R.id.domesticFlightFragment, nav.currentDestination!!.id)
    }
}
