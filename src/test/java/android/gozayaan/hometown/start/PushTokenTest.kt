package android.gozayaan.hometown.start

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.services.FCMService
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J8: a new push token (FCMService.onNewToken) is sent with the user's language and region to the
 * backend (account/update_profile), which keeps it for the user; the app stores it once the
 * backend has confirmed it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class PushTokenTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        PrefManager.setLanguage("en")
        env.logIn()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun newTokenIsRegisteredForTheUser() {
        val service = Robolectric.setupService(FCMService::class.java)

        service.onNewToken("push-token-1")
        val end = System.currentTimeMillis() + 10_000
        while (PrefManager.getFcmToken() != "push-token-1" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals("push-token-1", PrefManager.getFcmToken())
    }
}
