package home

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.User
import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem
import android.gozayaan.hometown.start.AppDriver
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.HomeFragment
import android.gozayaan.hometown.views.fragments.app_update.AppUpdateDialogActivity
import android.gozayaan.hometown.views.fragments.home.CampaignDialogFragment
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import backend.useData
import java.time.LocalDate
import okhttp3.OkHttpClient
import okhttp3.Request
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The home jobs from the app's start, as a user drives them: J3 language, J4 country, J9 the
 * dashboard, J10 a banner's details, J11 the update prompt, J36 policies, J37 inbox, J38 invite,
 * J39 help centre.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class HomeFromStartTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = env.stop()

    /** Passes the tutorial, where the start shows it, to home. */
    private fun toHome(d: AppDriver): AppDriver {
        d.waitFor { d.destination() == R.id.onBoardingFragment || d.destination() == R.id.mainScreenFragment }
        if (d.destination() == R.id.onBoardingFragment) d.tap(R.id.homeButton)
        d.waitFor { d.destination() == R.id.mainScreenFragment }
        return d
    }

    /** The destination of home's own tabs host. */
    private fun AppDriver.tab() = fragments().filterIsInstance<HomeFragment>().single().navController.currentDestination?.id

    private fun AppDriver.started(): Intent? = on { shadowOf(it).nextStartedActivity }

    /** What the app starts when [id] is tapped. */
    private fun AppDriver.startsOnTap(id: Int): Intent {
        on { shadowOf(it).clearNextStartedActivities() }
        tap(id)
        return started()!!
    }

    private fun AppDriver.banners() = on { (view<RecyclerView>(R.id.sliderRecycler).adapter as ListAdapter<*, *>).currentList.map { it as HomeBannerItem } }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked language's name drawn on its ground
    fun languageChangeRestartsTheAppInBangla() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.languageText)
        assertEquals(R.id.languageFragment, d.destination())
        d.tap(R.id.option_bangla)
        assertTrue(d.inkOn(d.view(R.id.option_bangla)) > 0)
        val restart = d.startsOnTap(R.id.layout_button)

        assertEquals("bn", PrefManager.getLanguage())
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        val again = toHome(AppDriver(ActivityScenario.launch<MainActivity>(restart)))
        assertTrue(again.sees("বাংলা"))
        // the inbox asks in Bangla, and the backend answers in it
        again.tap(R.id.navInbox)
        assertTrue(again.waitFor { again.sees("প্রথম রেমিট্যান্সে কোনো ফি নেই।") })
        // and back to English the same way
        again.tap(R.id.navHome)
        again.waitFor { again.destination() == R.id.mainScreenFragment }
        again.tap(R.id.languageText)
        again.tap(R.id.option_english)
        again.startsOnTap(R.id.layout_button)
        assertEquals("en", PrefManager.getLanguage())
    }

    @Test
    fun countryChangeShowsTheServicesOfMalaysia() {
        val d = AppDriver.pastFirstRun()
        assertTrue(d.waitFor { d.sees("Send money") })
        d.tap(R.id.countryLayout)
        assertEquals(R.id.regionSelectBottomSheetFragment, d.destination())
        assertTrue(d.view<RadioButton>(R.id.rb_sg).isChecked)
        d.tap(R.id.rb_my)
        d.tap(R.id.region_continue_button)

        assertEquals("MY", PrefManager.getRegion())
        // remittance and the cashback offer are off in Malaysia
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment && d.sees("Flight tickets") && !d.sees("Send money") })
        assertFalse(PrefManager.cashBackCampaignStatus)
        // and back to Singapore, where they are on again
        d.tap(R.id.countryLayout)
        d.tap(R.id.rb_sg)
        d.tap(R.id.region_continue_button)
        assertEquals("SG", PrefManager.getRegion())
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment && d.sees("Send money") })
    }

    @Test
    fun flightSearchTurnedOffLeavesNoFlightTicketsTile() {
        env.backend.useData("services", """{"services": [{"id": "sg-remit", "name": "remittance", "region": "SG", "is_active": true, "tags": ["demo"]},
            {"id": "sg-flight", "name": "flight_search", "region": "SG", "is_active": false, "tags": ["demo"]}]}""")
        val d = AppDriver.pastFirstRun()
        assertTrue(d.waitFor { d.sees("Send money") })
        assertFalse(d.sees("Flight tickets"))
    }

    @Test
    fun dashboardShowsTheTilesBannersAndTheUsersName() {
        PrefManager.saveUser(User(firstName = "Rahim", lastName = "Uddin", phone = "81234567"))
        val d = AppDriver.signedIn(env)

        // the region's banners, in their order
        assertTrue(d.waitFor { d.banners().map { it.title } == listOf("Fly home for less", "First transfer free") })
        assertTrue(d.sees("Flight tickets") && d.sees("Send money"))
        assertEquals("Rahim Uddin", d.view<TextView>(R.id.userNameText).text.toString())
        assertTrue(PrefManager.cashBackCampaignStatus)
    }

    /** J9: the banner slider, stopped when home pauses, slides on when the user comes back. */
    @Test
    fun theBannersSlideOnAfterTheAppIsLeftAndComeBackTo() {
        val d = AppDriver.signedIn(env)
        d.waitFor { d.banners().isNotEmpty() }
        val slider = d.view<RecyclerView>(R.id.sliderRecycler)
        d.app.moveToState(Lifecycle.State.CREATED); d.app.moveToState(Lifecycle.State.RESUMED)
        // the next banner comes within a few seconds, as before the app was left
        assertTrue(d.waitFor { slider.computeHorizontalScrollOffset() > 0 })
    }

    @Test
    fun aBannerOpensItsDetailsAndTheHeaderLeadsBackHome() {
        val d = AppDriver.signedIn(env)
        d.waitFor { d.banners().isNotEmpty() }
        val banners = d.banners()
        val banner = d.on {
            val slider = d.view<RecyclerView>(R.id.sliderRecycler)
            val item = slider.getChildAt(0)
            item.performClick()
            banners[slider.getChildAdapterPosition(item) % banners.size]
        }
        d.waitFor { d.tab() == R.id.homeBannerDetailsFragment }

        val web = d.view<WebView>(R.id.detailsWebView)
        assertEquals(banner.details, shadowOf(web).lastLoadDataWithBaseURL.data)
        assertEquals(View.GONE, d.view<View>(R.id.bottom_navigation).visibility)
        d.tap(R.id.titleText)
        assertTrue(d.waitFor { d.tab() == R.id.navHome })
    }

    @Test
    @Config(shadows = [JuneToday::class])
    fun inJuneTheCashbackOfferOpensTheCampaignDialogOnceAndItsDetails() {
        PrefManager.setShouldShowBannerCampaign(true)
        val d = AppDriver.signedIn(env)
        assertTrue(d.waitFor { d.destination() == R.id.campaignDialogFragment })
        assertTrue(d.sees("Book a flight home and earn 100% cashback, paid in SGD."))
        d.tap(R.id.btn_ticket_view)

        assertEquals(R.id.campaignDetailsFragment, d.destination())
        assertTrue(d.sees("100% cashback"))
        d.tap(R.id.campaignClose)
        // home asks for the services again, and the dialog waits for the next start
        d.idle(1500)
        assertEquals(R.id.mainScreenFragment, d.destination())
    }

    /** J10: the campaign dialog shown when the activity is rebuilt (a rotation) stays one dialog over home. */
    @Test
    @Config(shadows = [JuneToday::class])
    fun theCampaignDialogIsNotOpenedTwiceWhenTheActivityIsRebuilt() {
        PrefManager.setShouldShowBannerCampaign(true)
        val d = AppDriver.signedIn(env)
        assertTrue(d.waitFor { d.destination() == R.id.campaignDialogFragment })
        d.app.recreate()
        d.idle(1500)
        assertEquals(1, d.fragments().count { it is CampaignDialogFragment })
        assertEquals(R.id.mainScreenFragment, d.previousDestination())
    }

    @Test
    @Config(shadows = [JuneToday::class])
    fun theCampaignDialogShowsNoMoreAfterItsFifthTime() {
        PrefManager.setShouldShowBannerCampaign(true)
        repeat(5) { PrefManager.set100BannerCampaignDialogShowCount() }
        val d = AppDriver.signedIn(env)
        assertEquals(R.id.mainScreenFragment, d.destination())
        assertTrue(PrefManager.cashBackCampaignStatus && PrefManager.shouldShowBannerCampaign)
    }

    @Test
    fun aNewerVersionOnTheServerPromptsAnUpdate() {
        env.backend.useData("versions", """{"versions": [{"id": 5, "platform_type": "ANDROID", "version": "112", "is_required": true}]}""")
        val d = AppDriver.pastFirstRun()
        var prompt: Intent? = null
        d.waitFor { d.started()?.let { if (it.component?.className == AppUpdateDialogActivity::class.java.name) prompt = it }; prompt != null }

        val shown = Robolectric.buildActivity(AppUpdateDialogActivity::class.java, prompt).setup().get()
        // a required update can't be put off
        assertEquals(View.GONE, shown.findViewById<View>(R.id.button).visibility)
        // its header plays an animation, not 200dp of blank over the title
        val header = shown.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.header_image)
        assertTrue(d.waitFor { header.isShown && header.composition != null })
        assertEquals("112", PrefManager.getAppUpdaterFromPref()!!.version)
    }

    @Test
    fun theVersionInstalledOnTheServerPromptsNoUpdate() {
        env.backend.useData("versions", """{"versions": [{"id": 5, "platform_type": "ANDROID", "version": "111", "is_required": true}]}""")
        val d = AppDriver.pastFirstRun()
        assertTrue(d.waitFor { PrefManager.getAppUpdaterFromPref()?.version == "111" })
        d.idle()
        assertFalse(generateSequence { d.started() }.any { it.component?.className == AppUpdateDialogActivity::class.java.name })
    }

    @Test
    fun policiesOpenTheTermsPageTheBackendServes() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navProfile)
        d.waitFor { d.tab() == R.id.navProfile }
        d.tap(R.id.profileRatingText)
        assertEquals(R.id.policiesFragment, d.destination())
        d.tap(R.id.btn_terms)

        assertEquals(R.id.commonWebFragment, d.destination())
        assertTrue(d.sees("Policies"))
        val url = shadowOf(d.view<WebView>(R.id.web_view)).lastLoadedUrl
        assertEquals(env.backend.url() + "terms/?lang=en", url)
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
            assertEquals(200, it.code)
            assertTrue(it.body!!.string().contains("Terms"))
        }
    }

    @Test
    fun inboxListsTheUsersNotificationsNewestFirst() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navInbox)
        d.waitFor { d.sees("Search flights home and send money from one app.") }

        val messages = d.shown().filter { it.endsWith(".") }
        assertEquals(listOf("No fee on your first remittance.", "Book now and pay the rest before you fly.",
            "Search flights home and send money from one app."), messages)
    }

    /** The inbox asked with an access token the backend no longer takes renews the session and lists the notifications. */
    @Test
    fun anInboxRefusedForItsTokenIsListedOnceRenewed() {
        val d = AppDriver.signedIn(env)
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        d.tap(R.id.navInbox)
        assertTrue(d.shown().toString(), d.waitFor { d.sees("Search flights home and send money from one app.") })
        assertTrue(PrefManager.isLoggedIn())
    }

    /** The day after they came, the notifications read "Yesterday". */
    @Test
    fun inboxDatesTheDayBeforeAsYesterday() {
        val d = AppDriver.signedIn(env)
        env.backend.notifiedDaysAgo("81234567", 1)
        d.tap(R.id.navInbox)
        d.waitFor { d.sees("Search flights home and send money from one app.") }
        // Days are compared within one year, so on 1 January the day before shows its date.
        val yesterday = LocalDate.now().minusDays(1)
        val expected = if (LocalDate.now().dayOfYear == 1) yesterday.format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH))
            else d.on { it.getString(R.string.yesterday) }
        assertTrue(d.shown().toString(), d.sees(expected))
    }

    @Test
    fun inviteSharesAndCopiesTheInviteText() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navInvite)
        val text = d.on { it.getString(R.string.invite_share_text) }

        val chooser = d.startsOnTap(R.id.cl_share_link)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT))

        d.tap(R.id.cl_copy_link)
        val clipboard = d.on { it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }
        assertEquals(text, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun helpCentreShowsTheFaqCallsChatsAndListsAllQuestions() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.helpText)
        assertEquals(R.id.helpFragment, d.destination())
        val questions = d.on { it.resources.getStringArray(R.array.faq_questions).toList() }
        assertTrue(d.sees(questions[4]))
        assertFalse(d.sees(questions[5]))
        assertTrue(d.sees(d.on { it.resources.getStringArray(R.array.video_tutorials)[0] }))

        // The user allows the call; the system can grant only a permission the manifest asks for.
        val asked = d.on { it.packageManager.getPackageInfo(it.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!! }
        assertTrue(Manifest.permission.CALL_PHONE in asked)
        d.on { shadowOf(it.application).grantPermissions(Manifest.permission.CALL_PHONE) }
        val call = d.startsOnTap(R.id.cl_call)
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel", call.data!!.scheme)
        assertEquals("wa.me", d.startsOnTap(R.id.whatsapp_option).data!!.host)

        d.tap(R.id.tv_faq_see_all)
        assertEquals(R.id.generalQuestionFragment, d.destination())
        assertTrue(d.waitFor { d.sees(questions.last()) })

        // a video other than the first plays its own
        d.back()
        d.tapText(d.on { it.resources.getStringArray(R.array.video_tutorials)[2] })
        assertEquals(R.id.youtubePlayerFragment, d.destination())
        assertEquals("bmIdTbdsCHE", d.on { it.findNavController(R.id.nav_host_activity_fragment_main).currentBackStackEntry!!.arguments!!.getString("videoId") })
    }

    /** J39 on a phone turned sideways: a finger reaches the help video's button under the video. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun inLandscapeTheHelpVideosButtonIsReached() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.helpText)
        d.touchText(d.on { it.resources.getStringArray(R.array.video_tutorials)[0] })
        assertTrue(d.waitFor { d.destination() == R.id.youtubePlayerFragment })
        d.touch(d.view(R.id.continue_button))
        assertTrue(d.waitFor { d.destination() == R.id.helpFragment })
    }
}

/** The app's today falls in June, the banner campaign's month (static: DateUtils may be made before the shadow is in place). */
@Implements(DateUtils::class)
class JuneToday {
    companion object {
        @JvmStatic @Implementation
        fun today(): LocalDate = LocalDate.now().withMonth(6)
    }
}
