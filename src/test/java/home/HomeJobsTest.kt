package home

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.InviteFragment
import android.gozayaan.hometown.views.fragments.home.ChangeInformationFragment
import android.gozayaan.hometown.views.fragments.home.HomeBannerDetailsFragment
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.navigation.actions.HomeBannerDetailsFragmentAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
 * J30 the change or refund rows open WhatsApp or Messenger through MainActivity; J38 the invite
 * screen shares or copies the invite text; J10 a banner from the backend shown on its details screen.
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

    private fun plainActivity(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_HomeTown)
        return controller.setup().get()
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

    @Test
    fun inviteSharesAndCopiesTheInviteText() {
        val fragment = InviteFragment()
        val activity = show(plainActivity(), fragment)
        val text = activity.getString(R.string.invite_share_text)
        val root = fragment.requireView()

        root.findViewById<View>(2131362181).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT))

        root.findViewById<View>(2131362140).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun aBackendBannerOpensWithItsDetails() {
        val repository: HomeRepository = GlobalContext.get().get()
        val state = BackendKoin.await(repository.getHomeBannerSlider()) { it is LiveDataState && !it.isInProgress }!!
        assertNull(state.onError?.peekContent())
        @Suppress("UNCHECKED_CAST")
        val banner = (state.onSuccess!!.peekContent() as List<HomeBannerItem>).first()

        val fragment = HomeBannerDetailsFragment().apply { arguments = HomeBannerDetailsFragmentAction(banner).arguments }
        show(plainActivity(), fragment)
        val web = fragment.requireView().findViewById<WebView>(R.id.detailsWebView)
        assertEquals(banner.details, shadowOf(web).lastLoadData.data)
        assertEquals("text/html", shadowOf(web).lastLoadData.mimeType)
    }
}
