package android.gozayaan.hometown.start

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.gozayaan.hometown.utils.custom_otp_view.OtpTextWidget
import android.gozayaan.hometown.views.fragments.common.ConsentBottomSheetFragment
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.login.PhoneFragment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.test.core.app.ActivityScenario
import java.time.Duration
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
import org.robolectric.shadows.ShadowDialog

/**
 * J1, J2, J5 and J6 from the app's start, as a user drives them: MainActivity on the nav graph,
 * taps and typed text, against the replacement backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class StartFlowTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = env.stop()

    private fun idle(ms: Long = 300) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    private fun <T> ActivityScenario<MainActivity>.on(f: (MainActivity) -> T): T {
        var r: Any? = null
        onActivity { r = f(it) }
        @Suppress("UNCHECKED_CAST")
        return r as T
    }

    private fun ActivityScenario<MainActivity>.destination() =
        on { it.findNavController(R.id.nav_host_activity_fragment_main).currentDestination?.id }

    private fun ActivityScenario<MainActivity>.tap(id: Int) = on { it.findViewById<View>(id).performClick() }

    private fun ActivityScenario<MainActivity>.shown() = on { texts(it.window.decorView) }

    @Test
    fun firstRunAsksConsentLanguageAndCountry() {
        val app = ActivityScenario.launch(MainActivity::class.java)
        idle(1500)

        assertEquals(R.id.consentBottomSheetFragment, app.destination())
        app.on { a ->
            a.supportFragmentManager.findFragmentById(R.id.nav_host_activity_fragment_main)!!.childFragmentManager
                .fragments.filterIsInstance<DialogFragment>().single().dialog!!.findViewById<View>(R.id.accept_button).performClick()
        }
        idle(500)
        assertTrue(PrefManager.isConsentAvailable())
        assertEquals(R.id.languageSelectFragment, app.destination())

        app.tap(R.id.english_option); idle()
        app.tap(R.id.continue_button); idle(1500)
        assertEquals(R.id.regionSelectFragment, app.destination())
        assertTrue(app.on { it.getString(R.string.region_title) } in app.shown())

        app.tap(R.id.rb_my); idle()
        app.tap(R.id.continue_button); idle(1500)
        assertEquals(R.id.mainScreenFragment, app.destination())
        assertEquals(listOf("BD", "en", "MY"), listOf(PrefManager.getNationality(), PrefManager.getLanguage(), PrefManager.getRegion()))
    }

    /** J1: Back on the language screen closes the app keeping no language, so the next start asks for it again. */
    @Test
    fun backOnTheLanguageScreenKeepsNoLanguage() {
        PrefManager.setConsent(true)
        val app = ActivityScenario.launch(MainActivity::class.java)
        idle(1500)
        assertEquals(R.id.languageSelectFragment, app.destination())
        app.tap(R.id.bangla_option); idle()
        app.on { it.onBackPressedDispatcher.onBackPressed() }; idle()

        assertEquals(null, PrefManager.getLanguageWithoutDefaultValue())
        val again = ActivityScenario.launch(MainActivity::class.java)
        idle(1500)
        assertEquals(R.id.languageSelectFragment, again.destination())
    }

    /**
     * J1: a first run whose process was killed on the consent sheet starts again at the country
     * (the language screen had stored its preselected English); home then asks for the consent
     * with one sheet, which one "I agree" closes.
     */
    @Test
    fun aFirstRunKilledOnTheConsentSheetAsksForTheConsentOnceAtHome() {
        val first = AppDriver(ActivityScenario.launch(MainActivity::class.java))
        assertTrue(first.waitFor { first.destination() == R.id.consentBottomSheetFragment })
        val d = coldStart(first)
        assertTrue(d.waitFor { d.destination() == R.id.regionSelectFragment })
        d.tap(R.id.rb_sg)
        d.tap(R.id.continue_button)
        assertTrue(d.waitFor { d.destination() == R.id.consentBottomSheetFragment })
        d.idle(1000)

        assertEquals(1, d.fragments().count { it is ConsentBottomSheetFragment })
        d.tap(R.id.accept_button)
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment })
        assertTrue(PrefManager.isConsentAvailable())
    }

    @Test
    fun onboardingThenLoginWithTheCodeSent() {
        PrefManager.setNationality("BD"); PrefManager.setLanguage("en"); PrefManager.setRegion("SG"); PrefManager.setConsent(true)
        val app = ActivityScenario.launch(MainActivity::class.java)
        idle(2500)
        assertEquals(R.id.onBoardingFragment, app.destination())
        // the tutorial pages from the backend (the slider moves on by itself)
        assertTrue(app.shown().any { it in setOf("Fly home with ease", "Pay your way", "Send money home") })

        app.tap(R.id.loginButton); idle(1000)
        assertEquals(R.id.phoneFragment, app.destination())
        // the country code follows the region; the flag opens no other country
        app.on { it.findViewById<View>(R.id.rlClickConsumer).performClick() }; idle()
        assertEquals(null, ShadowDialog.getLatestDialog())
        app.on { it.findViewById<EditText>(R.id.et_phone).setText("8123") }; idle()
        assertFalse(app.on { it.findViewById<View>(R.id.continue_button).isEnabled })
        app.on { it.findViewById<EditText>(R.id.et_phone).setText("81234567") }; idle()
        app.tap(R.id.continue_button); idle(2500)

        assertEquals(R.id.phoneLoginOtpFragment, app.destination())
        assertTrue("Enter the 6-digit code sent to +65 81234567" in app.shown())
        // the six code boxes lie within the code field
        val boxes = app.on { it.findViewById<OtpTextWidget>(R.id.otp_view).boxes!! }
        assertTrue(boxes.first().left >= 0 && boxes.last().right <= (boxes.first().parent as View).width)
        // after a tap on the first box the keyboard's next digit still goes at the code's end
        app.on { a -> a.findViewById<OtpTextWidget>(R.id.otp_view).focusView!!.run {
            setText("12"); setSelection(0); text.insert(selectionStart, "3")
            assertEquals("123", text.toString())
        } }
        val code = app.on { it.profileViewModel.phoneTrigger.value!!.otp }
        app.on { it.findViewById<OtpTextWidget>(R.id.otp_view).focusView!!.setText(code) }
        idle(3000)

        assertEquals(R.id.mainScreenFragment, app.destination())
        assertTrue(PrefManager.isLoggedIn())
        assertTrue(PrefManager.jwtToken!!.isAccessTokenValid())
        assertEquals("81234567", PrefManager.getUser()?.phone)
    }

    /** J5: a code asked for when the user leaves the app and comes back before its answer is sent once; Back leaves its screen. */
    @Test
    fun aCodeAskedForWhenTheAppIsLeftAndResumedIsSentOnce() {
        PrefManager.setNationality("BD"); PrefManager.setLanguage("en"); PrefManager.setRegion("SG"); PrefManager.setConsent(true)
        val d = AppDriver(ActivityScenario.launch(MainActivity::class.java))
        idle(2000)
        d.app.tap(R.id.loginButton); idle(1000)
        d.app.on { it.findViewById<EditText>(R.id.et_phone).setText("81234567") }; idle()
        d.comeBackBeforeTheAnswer({ d.app.tap(R.id.continue_button) }) {
            (d.fragments().filterIsInstance<PhoneFragment>().single().phoneViewModel.otpRequestLiveData.value as LiveDataState?)?.isInProgress == true
        }
        idle(3000)
        assertEquals(1, env.backend.requests().count { it.contains("login") })
        assertEquals(R.id.phoneLoginOtpFragment, d.app.destination())
        d.app.on { it.onBackPressedDispatcher.onBackPressed() }; idle(1000)
        assertEquals(R.id.phoneFragment, d.app.destination())
    }

    @Test
    fun codeCanBeSentAgainAfterTheCountdown() {
        PrefManager.setNationality("BD"); PrefManager.setLanguage("en"); PrefManager.setRegion("SG"); PrefManager.setConsent(true)
        val app = ActivityScenario.launch(MainActivity::class.java)
        idle(2000)
        app.tap(R.id.loginButton); idle(1000)
        app.on { it.findViewById<EditText>(R.id.et_phone).setText("81234567") }; idle()
        app.tap(R.id.continue_button); idle(2500)
        val first = app.on { it.profileViewModel.phoneTrigger.value!!.requestId }
        assertFalse(app.on { it.findViewById<View>(R.id.tv_send_again).isShown })

        // the countdown runs out (two minutes), then "Send again" asks for a new code; its last
        // second reads right
        val countdown = mutableSetOf<String>()
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            countdown += app.shown().filter { it.startsWith("You can ask for a new code in") }
        }
        assertTrue(countdown.toString(), "You can ask for a new code in 1 s" in countdown)
        assertTrue(app.on { it.findViewById<View>(R.id.tv_send_again).isShown })
        app.tap(R.id.tv_send_again); idle(2500)

        val second = app.on { it.profileViewModel.phoneTrigger.value!!.requestId }
        assertTrue(second != first)
        assertFalse(app.on { it.findViewById<View>(R.id.tv_send_again).isShown })
        assertTrue(app.shown().any { it.startsWith("You can ask for a new code in") })
    }

    /** J2: the tutorial offers a signed-in user only Explore; its Log in is hidden. */
    @Test
    fun aSignedInUsersTutorialHidesLogIn() {
        PrefManager.setNationality("BD"); PrefManager.setLanguage("en"); PrefManager.setRegion("SG"); PrefManager.setConsent(true)
        env.logIn()
        val app = AppDriver(ActivityScenario.launch(MainActivity::class.java))
        assertTrue(app.waitFor { app.destination() == R.id.onBoardingFragment })
        assertFalse(app.view<View>(R.id.loginButton).isShown)
    }

    @Test
    fun activityRefreshesAnExpiredAccessToken() {
        PrefManager.setNationality("BD"); PrefManager.setLanguage("en"); PrefManager.setRegion("SG"); PrefManager.setConsent(true)
        val session = env.logIn()
        PrefManager.saveJwtToken(JwtToken("at.old", session.refreshToken, "2020-01-01T00:00:00.000000", session.refreshTokenExpiryTime))
        val app = ActivityScenario.launch(MainActivity::class.java)
        idle(2000)

        var refreshed = false
        app.on { it.refreshJwtToken { refreshed = true } }
        idle(7000)

        assertTrue(refreshed)
        assertTrue(PrefManager.jwtToken!!.isAccessTokenValid())
        assertTrue(PrefManager.isLoggedIn())
    }
}
