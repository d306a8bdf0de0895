package tickets

import android.gozayaan.hometown.data.models.ticket.DownloadTicketBody
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.TicketListViewModel
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Error paths of the shared model of the ticket and profile screens against the replacement
 * backend: an unpaid ticket has no PDF link (J28); a picture file that is gone is not uploaded
 * (J32).
 */
@RunWith(RobolectricTestRunner::class)
class TicketListViewModelTest {
    private lateinit var server: TicketsBackend
    private lateinit var viewModel: TicketListViewModel

    @Before
    fun setUp() {
        server = TicketsBackend()
        server.login()
        viewModel = TicketListViewModel(SavedStateHandle(), GlobalContext.get().get<HomeRepository>())
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    private fun <T> LiveData<T>.watch(): () -> T? {
        observeForever { }
        return { value }
    }

    /** The first finished state after the one the LiveData holds now. */
    private fun lastState(live: LiveData<LiveDataState>, what: String): LiveDataState {
        val value = live.watch()
        val before = value()
        server.await(what) { value().let { it != null && it !== before && !it.isInProgress } }
        return value()!!
    }

    @Test
    fun anUnpaidTicketHasNoPdfLink() {
        val booking = server.book(6)
        viewModel.downloadTicketBody.value = DownloadTicketBody(booking["id"].asString)
        val state = lastState(viewModel.reissueLiveData, "the refused download")
        assertTrue(state.onError != null)
        assertNull(viewModel.voidTrigger.value)
    }

    @Test
    fun aMissingPictureFileIsNotUploaded() {
        viewModel.imagePath.value = File(RuntimeEnvironment.getApplication().cacheDir, "none.png").path
        val state = lastState(viewModel.refreshLiveData, "the failed upload")
        assertTrue(state.onError != null)
    }
}
