package android.gozayaan.hometown.start

import android.gozayaan.hometown.R
import android.view.ViewGroup
import android.gozayaan.hometown.utils.custom_otp_view.OtpTextWidget
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import search.FlightFlow

/**
 * J7 from the app's start, signed in with the code: the profile tab's logout row revokes the refresh token at the backend
 * (#4), clears the session and opens login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class LogoutTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = FlightFlow.stop(env)

    /** The phone number, then the code sent to it, typed on the code screen; home opens signed in. */
    private fun logInWithTheCode(d: AppDriver) {
        d.type(R.id.et_phone, "81234567")
        d.tap(R.id.continue_button)
        assertTrue(d.waitFor { d.destination() == R.id.phoneLoginOtpFragment })
        d.idle(1000)
        assertFalse("signed in before the code was typed", PrefManager.isLoggedIn())
        val code = d.on { it.profileViewModel.phoneTrigger.value!!.otp }
        d.on { d.view<OtpTextWidget>(R.id.otp_view).focusView!!.setText(code) }
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment })
    }

    @Test
    fun logoutFromTheProfileRevokesTheSessionAndOpensLogin() {
        val d = AppDriver.pastFirstRun()
        d.tap(R.id.navProfile)
        assertTrue(d.waitFor { d.destination() == R.id.phoneFragment })
        // the top bar's back arrow leaves the login; the profile tab asks for it again
        d.touch(d.view<ViewGroup>(R.id.llBack).getChildAt(0))
        assertTrue(d.waitFor { d.destination() == R.id.mainScreenFragment })
        d.tap(R.id.navProfile)
        assertTrue(d.waitFor { d.destination() == R.id.phoneFragment })
        logInWithTheCode(d)
        val refresh = PrefManager.jwtToken!!.refreshToken!!
        d.tap(R.id.navProfile)
        d.waitFor { d.sees("Log out") }
        d.tapText("Log out")

        assertTrue(d.waitFor { d.destination() == R.id.phoneFragment })
        assertFalse(PrefManager.isLoggedIn())
        assertEquals(null, PrefManager.jwtToken)
        val refreshAgain = runBlocking {
            GlobalContext.get().get<CoreAuthAPIServices>().refreshJwtToken(body = JwtTokenRefreshBody(refresh))
        }
        assertEquals(401, refreshAgain.code())
        // Back leaves the login for home, whose profile tab asks for it again
        d.touch(d.view<ViewGroup>(R.id.llBack).getChildAt(0))
        d.idle(1000)
        assertEquals(R.id.mainScreenFragment, d.destination())
        d.tap(R.id.navProfile)
        assertTrue(d.waitFor { d.destination() == R.id.phoneFragment })

        // Signed in again: the code screen waits for the new code (the first login's answer isn't
        // taken again), and the profile tab keeps the new session (the old logout isn't sent again).
        logInWithTheCode(d)
        d.tap(R.id.navProfile)
        d.idle(2000)
        assertTrue(PrefManager.isLoggedIn())
        assertEquals(R.id.mainScreenFragment, d.destination())
    }

    /** J7 then J5 after a booking for someone else (J17): the login asks for the user's own mobile and sends its code. */
    @Test
    fun aLoginAfterABookingForSomeoneElseSendsTheCode() {
        val flow = FlightFlow.start(env)
        val d = flow.d
        flow.owner = "For someone else"
        flow.payLaterThenHome()
        d.tap(R.id.navProfile)
        d.waitFor { d.sees("Log out") }
        d.tapText("Log out")
        assertTrue(d.waitFor { d.destination() == R.id.phoneFragment })
        assertFalse(d.sees(d.on { it.getString(R.string.whose_registeration_mobile) }))
        logInWithTheCode(d)
    }

    /** J6 on the profile tab: when the backend takes neither token, the profile's refusal ends the session and opens login; Back from it goes home, with no second login. */
    @Test
    fun aSessionTheBackendNoLongerTakesEndsOnTheProfileTab() {
        val d = AppDriver.signedIn(env, region = "MY")
        revokeBothTokens()
        d.tap(R.id.navProfile)

        assertTrue(d.waitFor { d.destination() == R.id.phoneFragment })
        assertFalse(PrefManager.isLoggedIn())
        backFromTheLoginGoesHome(d)
    }

    /** J6 on History's remittances: Back from the login that the ended session opened leaves it for home. */
    @Test
    fun backFromTheLoginOfASessionEndedOnTheRemittancesGoesHome() {
        val d = AppDriver.signedIn(env)
        d.tap(R.id.navHistory)
        d.idle(1000)
        revokeBothTokens()
        d.tapText("Remittance")
        assertTrue(d.waitFor { d.destination() == R.id.phoneFragment })
        backFromTheLoginGoesHome(d)
    }

    /** The backend takes neither the stored access token nor the refresh token any more. */
    private fun revokeBothTokens() =
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked", refresh = "rt.revoked"))

    /** Back from the login an ended session opened leaves it for home (the home tabs ask for no second login). */
    private fun backFromTheLoginGoesHome(d: AppDriver) {
        d.idle(1000)
        d.back()
        d.idle(1000)
        assertEquals(R.id.mainScreenFragment, d.destination())
    }

    /** J6: a session whose refresh token has expired on the phone ends when the profile tab needs it (the activity restarts, so the wait reads the stored session). */
    @Test
    fun aSessionWhoseRefreshTokenHasExpiredEndsOnTheProfileTab() {
        val d = AppDriver.signedIn(env)
        val past = "2020-01-01T00:00:00.000000"
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(accessTokenExpiryTime = past, refreshTokenExpiryTime = past))
        d.tap(R.id.navProfile)
        repeat(100) { if (PrefManager.isLoggedIn()) d.idle(100) }
        assertFalse(PrefManager.isLoggedIn())
    }
}
