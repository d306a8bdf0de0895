package tickets

import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.profile.ProfileImageResult
import android.gozayaan.hometown.data.models.profile.UploadProfileImageBody
import android.gozayaan.hometown.data.models.ticket.DownloadTicketBody
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.models.ticket.TicketingListResult
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.TicketListViewModel
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.net.URL

/**
 * The shared model of the ticket and profile screens against the replacement backend: ticket
 * pages by tab (J27), PDF links (J28), previous bookings (J29), profile photo upload and PATCH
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
    fun ticketTabsPageThroughPaidAndUnpaidTickets() {
        val paid = server.book(3, paid = true)
        val unpaid = (4L..14L).map { server.book(it) }
        val tickets = viewModel.ticketsList.watch()

        viewModel.loadTicketList(0)
        server.await("paid tickets") { tickets() != null }
        assertEquals(listOf(paid["id"].asString), tickets()!!.map { it.id })
        assertEquals("PAID", tickets()!![0].invoice?.status)
        assertTrue(viewModel.allCompletedTicketsLoaded)

        viewModel.isCompletedTicketListSelected = true
        viewModel.ticketsList.value = null
        viewModel.loadTicketList(0)
        server.await("first page of tickets to pay") { tickets() != null }
        assertEquals(10, tickets()!!.size)
        assertEquals(11, viewModel.remainingCompletedTicketsToLoad)
        assertTrue(!viewModel.allCompletedTicketsLoaded)

        viewModel.loadTicketList(10)
        server.await("second page") { tickets()!!.size == 11 }
        assertEquals(unpaid.map { it["id"].asString }.toSet(), tickets()!!.map(TicketingList::id).toSet())
        assertTrue(tickets()!!.all { it.invoice?.status == "PENDING" })
        assertTrue(viewModel.allCompletedTicketsLoaded)
    }

    @Test
    fun theOpenedTicketGetsItsTicketAndInvoicePdfLinks() {
        val booking = server.book(5, paid = true)
        viewModel.reissueLiveData.watch()
        viewModel.voidLiveData.watch()

        viewModel.downloadTicketBody.value = DownloadTicketBody(booking["id"].asString)
        viewModel.invoiceIdLiveData.value = booking.getAsJsonObject("invoice")["invoice_id"].asString
        server.await("both links") { viewModel.voidTrigger.value != null && viewModel.exportTrigger.value != null }

        for (link in listOf(viewModel.voidTrigger.value!!, viewModel.exportTrigger.value!!)) {
            val pdf = URL(link).openConnection()
            assertEquals("application/pdf", pdf.contentType)
            assertTrue(String(pdf.getInputStream().readBytes(), Charsets.ISO_8859_1).startsWith("%PDF"))
        }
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
    fun previousBookingsAskForFlightsAlreadyFlown() {
        server.book(7, paid = true)
        viewModel.loadCompleteList = true
        viewModel.fetchTicketPage(0, 10, true)
        assertEquals("true", viewModel.queryParams["previous_flights"])
        assertEquals("PAID,COMPLETED", viewModel.queryParams["invoice_status"])
        val state = lastState(viewModel.ticketsLiveDataMapped, "previous bookings")
        val page = state.onSuccess!!.peekContent() as TicketingListResult
        // The only booking is a flight still to come, so none is a previous one.
        assertEquals(0, page.meta?.total)

        viewModel.fetchTicketPage(0, 10, false)
        val upcoming = lastState(viewModel.ticketsLiveDataMapped, "upcoming bookings")
        assertEquals(1, (upcoming.onSuccess!!.peekContent() as TicketingListResult).meta?.total)
    }

    @Test
    fun aPickedPhotoIsUploadedAndBecomesTheProfilePicture() {
        val picture = File(RuntimeEnvironment.getApplication().cacheDir, "picked.png")
        picture.writeBytes(java.util.Base64.getDecoder().decode(PNG))

        viewModel.imagePath.value = picture.path
        val upload = lastState(viewModel.refreshLiveData, "the upload")
        val image = (upload.onSuccess!!.peekContent() as ProfileImageResult).image!!

        // What ProfileObserver does with the upload: the image becomes the PATCH body.
        viewModel.uploadBody.value = UploadProfileImageBody(image)
        val patch = lastState(viewModel.cancelLiveData, "the PATCH")
        assertEquals(image, (patch.onSuccess!!.peekContent() as User).profilePicture)
        assertEquals(image, server.call("GET", "api/v1-en/pub/account/users/").getAsJsonObject("data")["profile_picture"].asString)
    }

    @Test
    fun aMissingPictureFileIsNotUploaded() {
        viewModel.imagePath.value = File(RuntimeEnvironment.getApplication().cacheDir, "none.png").path
        val state = lastState(viewModel.refreshLiveData, "the failed upload")
        assertTrue(state.onError != null)
    }

    private companion object {
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
    }
}
