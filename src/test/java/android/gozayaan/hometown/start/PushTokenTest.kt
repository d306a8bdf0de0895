package android.gozayaan.hometown.start

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.services.FCMService
import backend.Backend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J8 with the app started signed in: a new push token (FCMService.onNewToken) is sent with the
 * user's language and region to the backend (account/update_profile), which keeps it for the user;
 * the app stores it once the backend has confirmed it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class PushTokenTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = env.stop()

    /** The user id the backend keeps [token] for ("" for none), from its account service's token table. */
    private fun ownerAtBackend(token: String): String? {
        val auth = Backend::class.java.getDeclaredField("auth").apply { isAccessible = true }.get(env.backend)
        val tokens = auth.javaClass.getDeclaredField("fcmTokens").apply { isAccessible = true }.get(auth) as Map<*, *>
        return tokens[token] as String?
    }

    @Test
    fun newTokenIsRegisteredForTheSignedInUser() {
        val d = AppDriver.signedIn(env)

        Robolectric.setupService(FCMService::class.java).onNewToken("push-token-1")

        assertTrue(d.waitFor { PrefManager.getFcmToken() == "push-token-1" })
        assertTrue(ownerAtBackend("push-token-1")!!.isNotEmpty())
    }
}
