package android.gozayaan.hometown.start

import android.app.Application
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.views.MainActivity
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import helpers.logOut
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J7: logging out from a screen (the profile screen's logout row calls helpers.logOut) revokes the
 * refresh token at the backend (#4), clears the session and starts the app again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogoutTest {
    private lateinit var env: BackendKoin

    class Screen : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            View(requireContext())
    }

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun logoutRevokesTheSessionAndRestartsTheApp() {
        val refresh = env.logIn().refreshToken!!
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val screen = Screen()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, screen).commitNow()

        screen.logOut(GlobalContext.get().get())
        val end = System.currentTimeMillis() + 10_000
        while (PrefManager.isLoggedIn() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertFalse(PrefManager.isLoggedIn())
        assertEquals(null, PrefManager.jwtToken)
        val refreshAgain = runBlocking {
            GlobalContext.get().get<CoreAuthAPIServices>().refreshJwtToken(body = JwtTokenRefreshBody(refresh))
        }
        assertEquals(401, refreshAgain.code())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
