package home

import android.content.Intent
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.home.ChangeInformationFragment
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J30 the change or refund rows open WhatsApp or Messenger through MainActivity. (The other home
 * jobs are driven from the app's start in HomeFromStartTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class HomeJobsTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        PrefManager.setLanguage("en")
    }

    @After
    fun tearDown() = env.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <A : FragmentActivity> show(activity: A, fragment: Fragment): A {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity
    }

    @Test
    fun refundRowsOpenWhatsAppAndMessenger() {
        val fragment = ChangeInformationFragment()
        val activity = show(Robolectric.buildActivity(MainActivity::class.java).setup().get(), fragment)
        val main = shadowOf(activity)
        main.clearNextStartedActivities()
        val root = fragment.requireView()

        // The visa row opens WhatsApp, the passport row Messenger, both as web links.
        root.findViewById<View>(2131362194).performClick()
        val whatsApp = main.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, whatsApp.action)
        assertEquals("wa.me", whatsApp.data!!.host)
        assertTrue(whatsApp.data!!.lastPathSegment!!.matches(Regex("\\d{8,15}")))

        root.findViewById<View>(2131362158).performClick()
        val messenger = main.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, messenger.action)
        assertEquals(Uri.parse("https://m.me/").scheme, messenger.data!!.scheme)
        assertEquals("m.me", messenger.data!!.host)
        assertTrue(messenger.data!!.lastPathSegment!!.isNotEmpty())
    }
}
