package android.gozayaan.hometown.start

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.gozayaan.hometown.services.FCMService
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.os.Looper
import android.os.Process
import androidx.test.core.app.ApplicationProvider
import app.viewmodel.KoinViewModel
import com.google.firebase.messaging.RemoteMessage
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J50: a push message reaches FCMService as the platform hands it on; a booking message is shown on
 * the Booking channel and opens the ticket list, a "Transaction Updated" message goes to the
 * remittance screens' view model instead of the tray.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class PushNotificationTest {
    private lateinit var env: BackendKoin
    private val notifications get() = shadowOf(
        ApplicationProvider.getApplicationContext<Context>().getSystemService(NotificationManager::class.java)
    )

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = env.stop()

    private fun receive(title: String, body: String) {
        Robolectric.setupService(FCMService::class.java)
            .onMessageReceived(RemoteMessage.Builder("app").addData("title", title).addData("body", body).build())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bookingMessageIsShownAndItsTapNamesTheTicketList() {
        receive("Your flight booking is pending payment", "Pay before 18:00")
        val shown = notifications.allNotifications.single()
        assertEquals("Booking", shown.channelId)
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertTrue(opens.getBooleanExtra("which_list_to_load", false))
    }

    /** A booking message shown after a pending one leaves the pending one's tap on its own list. */
    @Test
    fun anEarlierBookingMessageStillOpensItsOwnList() {
        receive("Your flight booking is pending payment", "Pay before 18:00")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5)) // the messages' ids are taken from the clock
        receive("Your flight booking is confirmed", "Have a good flight")
        val pending = notifications.allNotifications.single { "pending" in it.extras.getString(Notification.EXTRA_TITLE)!! }
        assertTrue(shadowOf(pending.contentIntent).savedIntent.getBooleanExtra("which_list_to_load", false))
    }

    @Test
    fun transactionUpdateGoesToTheViewModelNotTheTray() {
        receive("Transaction Updated", "Remittance 42 was paid")
        assertEquals("Remittance 42 was paid", GlobalContext.get().get<KoinViewModel>().showTransactionNotification.value)
        assertEquals(0, notifications.allNotifications.size)
    }

    /** A push that the messaging library draws itself while the app is not in front is posted on a channel. */
    @Test
    fun aNotificationTheLibraryDrawsGoesOnAChannel() {
        val push = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Your flight booking is confirmed")
            putString("google.message_id", "m1")
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        val away = ActivityManager.RunningAppProcessInfo(context.packageName, Process.myPid(), null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(away))
        val service = Robolectric.setupService(FCMService::class.java)
        Thread { service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(push)) }.apply { start(); join(10000) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(notifications.allNotifications.single().channelId != null)
    }
}
