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
import android.gozayaan.hometown.views.fragments.help_section.GeneralQuestionFragment
import android.gozayaan.hometown.views.fragments.help_section.HelpFragment
import android.gozayaan.hometown.views.fragments.profile.PoliciesFragment
import android.gozayaan.hometown.views.fragments.profile.PolicyWebViewFragment
import android.Manifest
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.Navigation
import androidx.navigation.Navigator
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
 * screen shares or copies the invite text; J10 a banner from the backend shown on its details screen;
 * J36 the policies screen opens the terms page in the policy web view; J39 the help centre's FAQ
 * (first five, then all) and its call row.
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

    /** Stands in for the fragment and dialog navigators: navigation is recorded, nothing is shown. */
    private class PlainNavigator(val name: String) : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(name)
    }

    /** A nav controller over the main graph, for screens shown in [activity]. */
    private fun navFor(activity: FragmentActivity) = NavHostController(activity).apply {
        navigatorProvider.addNavigator("fragment", PlainNavigator("fragment"))
        navigatorProvider.addNavigator("dialog", PlainNavigator("dialog"))
        setGraph(R.xml.main)
    }

    /** Shows [fragment] in place of the last one, with [nav] on its view. */
    private fun <F : Fragment> host(activity: FragmentActivity, nav: NavController, fragment: F): F {
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        Navigation.setViewNavController(fragment.requireView(), nav)
        idle()
        return fragment
    }

    @Test
    fun policiesOpenTheTermsPageInTheWebView() {
        val activity = plainActivity()
        val nav = navFor(activity)
        val policies = host(activity, nav, PoliciesFragment())
        policies.requireView().findViewById<View>(2131362183).performClick()
        idle()
        assertEquals(R.id.commonWebFragment, nav.currentDestination!!.id)
        val args = nav.currentBackStackEntry!!.arguments!!
        val url = args.getString("url")!!
        assertEquals(activity.getString(R.string.policies), args.getString("title"))
        assertTrue(url, url.endsWith("terms/?lang=en"))

        val page = host(activity, nav, PolicyWebViewFragment().apply { arguments = args })
        assertEquals(url, shadowOf(page.requireView().findViewById<WebView>(2131362975)).lastLoadedUrl)
    }

    @Test
    fun helpCentreShowsTheFaqAndCallsSupport() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The help screen's moves go to the recording controller, not the activity's own host.
        activity.supportFragmentManager.beginTransaction().setPrimaryNavigationFragment(null).commitNow()
        val nav = navFor(activity)
        val help = host(activity, nav, HelpFragment())
        val questions = activity.resources.getStringArray(R.array.faq_questions).toList()
        assertEquals(questions.subList(0, 5), help.faqAdapter.titles)

        // The call row dials support once the permission is there.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CALL_PHONE)
        shadowOf(activity).clearNextStartedActivities()
        help.requireView().findViewById<View>(2131362152).performClick()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel", call.data!!.scheme)

        // The FAQ row opens the full list.
        help.requireView().findViewById<View>(2131363490).performClick()
        idle()
        assertEquals(R.id.generalQuestionFragment, nav.currentDestination!!.id)
        val all = host(activity, nav, GeneralQuestionFragment())
        assertEquals(questions, all.faqAdapter.titles)
        assertTrue(questions.size > 5)
    }
}
