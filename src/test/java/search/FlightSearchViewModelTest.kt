package search

import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.FlightResponse
import android.gozayaan.hometown.data.HolidayResponse
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.flight.response.BaggageDate
import android.gozayaan.hometown.data.models.Holiday
import android.gozayaan.hometown.data.models.flight.FlightResult
import android.gozayaan.hometown.data.models.flight.FlightResultsItem
import android.gozayaan.hometown.data.repos.FlightRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.views.fragments.search_n_detail.baggageRules
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.gozayaan.hometown.views.pickers.model.Dates
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import app.viewmodel.FlightBookingViewModel
import backend.Backend
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * J13, J15, J16 through the search view model and the flight repository against the replacement
 * backend: holidays, the async search polled until DONE, pages of six, baggage of the chosen flight.
 * Waits here until the data layer and the view model compile in src/main (they need the start
 * area's HomeTownApplication and HometownUtils); with those in place it passes as it stands.
 */
@RunWith(RobolectricTestRunner::class)
class FlightSearchViewModelTest {
    private lateinit var server: Backend
    private lateinit var vm: FlightBookingViewModel
    private val steps = Backend.searchStepMillis

    @Before
    fun setUp() {
        // The preferences PrefManager reads (region, language), provided as the app's Koin module does.
        val context = ApplicationProvider.getApplicationContext<Context>()
        stopKoin()
        startKoin {
            modules(module {
                single<SharedPreferences> { context.getSharedPreferences("hometown_test", Context.MODE_PRIVATE) }
                single<SharedPreferences.Editor> { get<SharedPreferences>().edit() }
            })
        }
        // Carriers finish one per poll only, so the search is still PENDING after the first answer.
        Backend.searchStepMillis = 600_000
        server = Backend.start(0)
        val retrofit = Retrofit.Builder().baseUrl(server.url() + "api/")
            .addConverterFactory(GsonConverterFactory.create()).build()
        val repository = FlightRepository(retrofit.create(APIServices::class.java), retrofit.create(JWTAPIServices::class.java))
        vm = FlightBookingViewModel(SavedStateHandle(), repository)
        vm.setFromCity(Airport("Singapore", "Singapore", "Singapore Changi Airport", "SIN"))
        vm.setToCity(Airport("Bangladesh", "Dhaka", "Hazrat Shahjalal International Airport", "DAC"))
    }

    @After
    fun tearDown() {
        server.stop()
        Backend.searchStepMillis = steps
        stopKoin()
    }

    /** The next finished (success or error) state the LiveData delivers. */
    private fun next(live: LiveData<LiveDataState>, after: () -> Unit = {}): LiveDataState {
        var got: LiveDataState? = null
        // The value already held is delivered first; only a fresh (unhandled) answer counts.
        val observer = Observer<LiveDataState> {
            val event = it?.onSuccess ?: it?.onError
            if (event != null && !event.hasBeenHandled) got = it
        }
        live.observeForever(observer)
        after()
        val end = System.currentTimeMillis() + 10_000
        while (got == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        live.removeObserver(observer)
        return got ?: throw AssertionError("no answer from the backend")
    }

    private fun oneWay(days: Long) = DatePickerParams(Dates(LocalDate.now().plusDays(days), null), true)
    private fun roundTrip(days: Long) =
        DatePickerParams(Dates(LocalDate.now().plusDays(days), LocalDate.now().plusDays(days + 7)), false)

    /** Runs the search the results screen runs: start, then poll until the search is DONE. */
    private fun searchUntilDone(params: DatePickerParams): Pair<List<FlightResult>, ArrayList<FlightResultsItem?>> {
        val answers = ArrayList<FlightResult>()
        val shown = ArrayList<FlightResultsItem?>()
        var state = next(vm.searchResult) { vm.isOneWay = params.fromOneWay; vm.searchFlights(params) }
        while (true) {
            val result = state.onSuccess!!.contentIfNotHandled as FlightResult
            answers.add(result)
            vm.searchId = result.id!!
            vm.updateSearchResult(result)
            shown.addAll(result.flightResultItem ?: emptyList())
            if (result.status == "DONE") break
            state = next(vm.searchResult) { vm.pollSearch() }
        }
        return answers to shown
    }

    @Test
    fun asyncSearchIsPolledUntilDoneThenPagedBySix() {
        val (answers, shown) = searchUntilDone(roundTrip(10))
        assertEquals("PENDING", answers.first().status)
        assertTrue("polled at least once", answers.size > 1)
        // Every poll carries only new results; together they are every result the search found.
        assertEquals(shown.size, shown.map { it!!.id }.toSet().size)
        assertEquals(shown.size, vm.resultCount)
        assertTrue("more than one page: ${shown.size}", shown.size > 6)

        // The list shows the first six; the next page excludes them and holds six more.
        vm.selectedFlightItems.value = ArrayList(shown.take(6))
        val page = (next(vm.filterResult) { vm.loadNextPage() }.onSuccess!!.contentIfNotHandled as FlightResponse).result!!
        assertEquals(6, page.flightResultItem!!.size)
        assertTrue(page.flightResultItem!!.none { item -> shown.take(6).any { it!!.id == item.id } })
    }

    @Test
    fun anUnknownCabinIsRefused() {
        vm.travelerParams.value!!.cabinClass = "Luxury"
        val state = next(vm.searchResult) { vm.isOneWay = true; vm.searchFlights(oneWay(10)) }
        assertNotNull(state.onError)
    }

    @Test
    fun theChosenFlightsBaggageGivesTheMessage() {
        val (_, shown) = searchUntilDone(oneWay(10))
        val flight = shown.first()!!
        vm.setSelectedFlight(flight)
        val state = next(vm.departureBaggageDetails) { vm.updateRouteDetails() }
        val rules = baggageRules(state.onSuccess!!.contentIfNotHandled)
        assertEquals(flight.flights!!.first().platingCarrier!!.code, rules.first()!!.carrier!!.code)
        // As the baggage observers do: the adult rule is kept for the message.
        vm.departureBaggage = rules.first { it?.code.equals("adt", true) }
        val message = vm.getBaggageMessage(ApplicationProvider.getApplicationContext(), 0)
        assertNotNull(message)
        assertTrue(message!!.second.isNotEmpty())
    }

    @Test
    fun holidaysComeFromTheBackend() {
        val body = next(vm.repository.getHolidays()).onSuccess!!.contentIfNotHandled as HolidayResponse
        val holidays = body.holidayResponseResult!!
        assertTrue(holidays.isNotEmpty())
        assertTrue(holidays.all { it.date!!.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) })
    }
}
