package tickets

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.start.AppDriver
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.webkit.WebView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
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
import payment.openTicket

/**
 * The ticket jobs from the app's start (MainActivity signed in, then the History tab): J27 the
 * tickets still to pay page by page and the paid ones, one opened on its flight's details; J28 a
 * paid ticket's e-ticket and invoice PDFs shown, downloaded and shared; J29 the bookings of
 * flights already flown; J30 the list's help and its change or refund button, the request on
 * WhatsApp or Messenger.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class TicketJobsTest {
    private lateinit var env: BackendKoin
    private lateinit var tickets: TicketsBackend

    @Before
    fun setUp() {
        env = BackendKoin()
        env.logIn()
        tickets = TicketsBackend(env)
    }

    @After
    fun tearDown() = env.stop()

    private fun AppDriver.rows(list: Int) = view<RecyclerView>(list).adapter!!.itemCount

    /** The user's finger drags [list] up to its end. */
    private fun AppDriver.dragUp(list: Int) {
        on {
            val rv = view<RecyclerView>(list)
            val t = SystemClock.uptimeMillis()
            val moves = listOf(MotionEvent.ACTION_DOWN to 1500f, MotionEvent.ACTION_MOVE to 1000f,
                MotionEvent.ACTION_MOVE to -5000f, MotionEvent.ACTION_UP to -5000f)
            for ((i, m) in moves.withIndex()) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, m.first, rv.width / 2f, m.second, 0))
        }
        idle()
    }

    @Test
    fun historyPagesThroughTicketsToPayAndListsThePaidOnes() {
        val paid = tickets.book(3, paid = true)["booking_id"].asString
        val unpaid = (4L..14L).map { tickets.book(it)["booking_id"].asString }
        val d = AppDriver.signedIn(env)

        d.tap(R.id.navHistory)
        // The paid tickets open first.
        assertTrue(d.waitFor { d.sees(paid) && d.rows(R.id.rvUpcomingTickets) == 1 })
        assertFalse(d.sees(unpaid.first()))
        assertTrue(d.sees("Download ticket"))
        // The tickets still to pay, newest first, ten to a page.
        d.tap(R.id.tvCompletedFlights)
        assertTrue(d.waitFor { d.rows(R.id.rvCompletedTickets) == 10 })
        assertTrue(d.sees(unpaid.last()))
        assertTrue(d.sees("Payment status: Unpaid"))
        d.dragUp(R.id.rvCompletedTickets)
        assertTrue(d.waitFor { d.rows(R.id.rvCompletedTickets) == 11 })

        d.tap(R.id.tvUpcomingFlights)
        assertTrue(d.waitFor { d.sees(paid) && d.rows(R.id.rvUpcomingTickets) == 1 })
        // Its flight (the cheapest, via Kuala Lumpur) lands in Dhaka at 13:20, its first leg in Kuala Lumpur at 08:35.
        assertTrue(d.shown().toString(), d.sees("Arrives Afternoon 01:20"))
        // The paid ticket's "View" opens its flight's details.
        d.touchText("View")
        assertTrue(d.waitFor { d.destination() == R.id.flight_details_fragment })
        assertTrue(d.sees(d.on { it.getString(R.string.flight_details) }))
    }

    /** J27: the paid tickets page on by tickets, though a round trip shows a row for each way. */
    @Test
    fun paidTicketsPageOnPastRoundTrips() {
        repeat(10) { tickets.book(3L + it, paid = true) }
        repeat(2) { tickets.book(13L + it, paid = true, back = 20L + it) }
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navHistory)
        assertTrue(d.waitFor { d.rows(R.id.rvUpcomingTickets) == 12 })
        d.dragUp(R.id.rvUpcomingTickets)
        assertTrue(d.waitFor { d.rows(R.id.rvUpcomingTickets) == 14 })
    }

    /** J27: a booked ticket's details show its own cabin, not the cabin of the user's last search. */
    @Test
    fun aTicketsDetailsShowItsOwnCabin() {
        val paid = tickets.book(3, paid = true, cabin = "Business")["booking_id"].asString
        val d = upcoming(paid)
        d.touchText("View")
        assertTrue(d.waitFor { d.destination() == R.id.flight_details_fragment })
        assertEquals("Business trip", d.view<TextView>(R.id.cabinClass).text.toString())
    }

    /** J26: a ticket left unpaid shows its own cabin on its review too. */
    @Test
    fun anUnpaidTicketsReviewShowsItsOwnCabin() {
        val unpaid = tickets.book(3, cabin = "Business")
        val d = AppDriver.signedIn(env)
        d.openTicket(unpaid, R.id.bottomDivider)
        assertTrue(d.waitFor { d.destination() == R.id.incompleteTicketReviewFragment })
        assertEquals("Business", d.view<TextView>(R.id.cabinClass).text.toString())
    }

    /** J27: the tickets still loading when the user leaves the app show when they come back. */
    @Test
    fun ticketsLoadingWhenTheAppIsLeftShowOnReturn() {
        val paid = tickets.book(4, paid = true)["booking_id"].asString
        val d = AppDriver.signedIn(env)
        d.leaveAppWhile { d.tap(R.id.navHistory) }
        assertTrue(d.waitFor { d.sees(paid) })
    }

    /** With only tickets to pay, Upcoming says there are none; the tickets to pay then list them without that notice. */
    @Test
    fun anEmptyTabSaysSoAndTheOtherListsItsTicketsAlone() {
        val unpaid = tickets.book(3)["booking_id"].asString
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navHistory)
        val none = d.on { it.getString(R.string.your_upcoming_and_completed_trip_will_appear_here) }
        assertTrue(d.waitFor { d.sees(none) })
        assertFalse(d.view<View>(R.id.loaderViewCompletedTickets).isShown)
        d.tap(R.id.tvCompletedFlights)
        assertTrue(d.waitFor { d.sees(unpaid) })
        assertFalse(d.sees(none))
    }

    /** J27: the tickets to pay, asked for with no connection, are not the paid tickets of the tab before. */
    @Test
    fun aTabThatCannotLoadShowsNoneOfTheOtherTabsTickets() {
        val paid = tickets.book(3, paid = true)["booking_id"].asString
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navHistory)
        assertTrue(d.waitFor { d.sees(paid) })
        env.backend.stop()
        d.tap(R.id.tvCompletedFlights)
        d.idle(1500)
        assertFalse(d.sees(paid))
    }

    @Test
    fun aPaidTicketShowsItsPdfsToDownloadAndShare() {
        val booking = tickets.book(3, paid = true)["booking_id"].asString
        val d = upcoming(booking)

        d.touchText("Download ticket")
        val viewer = "https://drive.google.com/viewerng/viewer?embedded=true&url="
        assertTrue(d.waitFor { shadowOf(d.view<WebView>(R.id.ticket_web_view)).lastLoadedUrl?.startsWith(viewer) == true })
        val ticket = Uri.decode(shadowOf(d.view<WebView>(R.id.ticket_web_view)).lastLoadedUrl.removePrefix(viewer))
        assertTrue(ticket.substringAfterLast("/").let { it.endsWith(".pdf") && d.sees(it) })
        assertPdf(ticket, "E-ticket", booking)
        // the page is given the room between the bar and the buttons (the test host measures a web view but never places it)
        assertTrue(d.view<WebView>(R.id.ticket_web_view).measuredHeight > 0)

        val downloads = shadowOf(d.on { it.getSystemService(Context.DOWNLOAD_SERVICE) } as DownloadManager)
        d.touch(d.view(R.id.btn_download_ticket))
        d.touch(d.view(R.id.btn_download_invoice))
        val (first, invoice) = (0L..1L).map { shadowOf(downloads.getRequest(it)).uri.toString() }
        assertEquals(2, downloads.requestCount)
        assertEquals(ticket, first)
        assertPdf(invoice, "Invoice", booking)

        d.on { shadowOf(it).clearNextStartedActivities() }
        d.tapText("Share")
        val chooser = d.on { shadowOf(it).nextStartedActivity }
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Ticket pdf link\n$ticket\nInvoice pdf link\n$invoice", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** J28 on a small phone (320dp wide): Download ticket and Download invoice lie side by side, neither over the other. */
    @Test
    @Config(qualifiers = "w320dp-h480dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device measures it
    fun onASmallPhoneTheDownloadButtonsLieSideBySide() {
        val booking = tickets.book(3, paid = true)["booking_id"].asString
        val d = upcoming(booking)
        d.touchText("Download ticket")
        assertTrue(d.waitFor { d.destination() == R.id.nav_ticket_details })
        val ticket = d.view<View>(R.id.btn_download_ticket)
        val invoice = d.view<View>(R.id.btn_download_invoice)
        assertTrue(d.on { ticket.right <= invoice.left })
    }

    /** J28: a ticket whose link cannot be had stops its spinner, with nothing to download. */
    @Test
    fun aTicketWhoseLinkIsRefusedStopsItsSpinner() {
        val booking = tickets.book(3, paid = true)["booking_id"].asString
        val d = upcoming(booking)
        env.backend.stop()
        d.touchText("Download ticket")
        d.idle(1500)
        assertFalse(d.view<View>(R.id.progressBar).isShown)
        assertFalse(d.view<View>(R.id.btn_download_ticket).isEnabled)
    }

    /** J28: a ticket whose link is refused for its access token is shown once the session is renewed, still signed in. */
    @Test
    fun aTicketRefusedForItsTokenIsShownOnceRenewed() {
        val booking = tickets.book(3, paid = true)["booking_id"].asString
        val d = upcoming(booking)
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        d.touchText("Download ticket")
        assertTrue(d.waitFor { d.view<View>(R.id.btn_download_ticket).isEnabled })
        assertTrue(PrefManager.isLoggedIn())
    }

    /** J27: History's tickets asked with an access token the backend no longer takes are listed once the session is renewed, still signed in. */
    @Test
    fun ticketsRefusedForTheirTokenAreListedOnceRenewed() {
        val booking = tickets.book(3, paid = true)["booking_id"].asString
        val d = AppDriver.signedIn(env)
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        upcoming(booking, d)
        assertTrue(PrefManager.isLoggedIn())
    }

    /** The app ([d], signed in), on History's upcoming tickets, once they list [booking]. */
    private fun upcoming(booking: String, d: AppDriver = AppDriver.signedIn(env)): AppDriver {
        d.tap(R.id.navHistory)
        d.tap(R.id.tvUpcomingFlights)
        assertTrue(d.waitFor { d.sees(booking) })
        return d
    }

    private fun assertPdf(link: String, vararg mentions: String) {
        val pdf = URL(link).openConnection()
        assertEquals("application/pdf", pdf.contentType)
        val text = String(pdf.getInputStream().readBytes(), Charsets.ISO_8859_1)
        assertTrue(text.startsWith("%PDF") && mentions.all { text.contains(it) })
    }

    @Test
    fun previousBookingsListTheFlightsAlreadyFlownAndUpcomingTheOthers() {
        val flown = tickets.book(3, paid = true)
        env.backend.flown(flown["id"].asString, 2)
        val coming = tickets.book(5, paid = true)["booking_id"].asString
        val d = AppDriver.signedIn(env)

        // Nothing in the app links to the screen: it opens on the activity's graph, as a link would.
        d.on { it.findNavController(R.id.nav_host_activity_fragment_main).navigate(R.id.previousBookingFragment) }
        assertTrue(d.waitFor { d.sees(flown["booking_id"].asString) })
        assertTrue(d.sees("Rahim Uddin"))
        assertFalse(d.sees(coming))
        // History's upcoming tickets are the others.
        d.back()
        upcoming(coming, d)
        assertFalse(d.sees(flown["booking_id"].asString))
    }

    @Test
    fun theTicketListLeadsToSupportAndToTheChangeOrRefundRequestOnWhatsAppOrMessenger() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navHistory)

        // The list's toolbar help opens the help centre.
        d.tap(R.id.tvHelp)
        assertTrue(d.waitFor { d.destination() == R.id.helpFragment })
        d.back()
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment })

        d.touch(d.view(R.id.btnRefundTickets))
        assertTrue(d.waitFor { d.destination() == R.id.nav_refund_list })
        assertTrue(d.sees("Change or refund a ticket"))

        d.on { shadowOf(it).clearNextStartedActivities() }
        d.tapText("Visa")
        val whatsApp = d.on { shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertEquals("wa.me", whatsApp.data!!.host)
        assertTrue(whatsApp.data!!.lastPathSegment!!.matches(Regex("\\d{8,15}")))
        d.tapText("Passport")
        val messenger = d.on { shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_VIEW, messenger.action)
        assertEquals("m.me", messenger.data!!.host)
        assertTrue(messenger.data!!.lastPathSegment!!.isNotEmpty())
    }
}
