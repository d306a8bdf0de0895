package search

import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.flight.body.Airport
import android.gozayaan.hometown.data.repos.FlightRepository
import android.gozayaan.hometown.data.utils.LiveDataState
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
import org.junit.Assert.assertNotNull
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
 * The search view model and the flight repository against the replacement backend: a search with
 * a cabin the backend doesn't know is refused (the jobs themselves are driven in SearchJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
class FlightSearchViewModelTest {
    private lateinit var server: Backend
    private lateinit var vm: FlightBookingViewModel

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

    @Test
    fun anUnknownCabinIsRefused() {
        vm.travelerParams.value!!.cabinClass = "Luxury"
        val state = next(vm.searchResult) { vm.isOneWay = true; vm.searchFlights(oneWay(10)) }
        assertNotNull(state.onError)
    }
}
