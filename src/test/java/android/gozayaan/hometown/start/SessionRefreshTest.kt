package android.gozayaan.hometown.start

import android.app.Application
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtToken
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J6: a request made with an expired access token refreshes it (#3) in JWTTokenInterceptor and goes
 * through; with an expired refresh token it is refused (401), which ends the session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionRefreshTest {
    private lateinit var env: BackendKoin
    private lateinit var refresh: String
    private lateinit var refreshExpiry: String

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        val session = env.logIn()
        refresh = session.refreshToken!!
        refreshExpiry = session.refreshTokenExpiryTime!!
    }

    @After
    fun tearDown() = env.stop()

    private fun profileCall() = runBlocking { GlobalContext.get().get<JWTAPIServices>().getProfileInfo() }

    @Test
    fun expiredAccessTokenIsRefreshed() {
        PrefManager.saveJwtToken(JwtToken("at.expired", refresh, EXPIRED, refreshExpiry))

        val response = profileCall()

        assertEquals(200, response.code())
        val saved = PrefManager.jwtToken!!
        assertTrue(saved.isAccessTokenValid())
        assertNotEquals("at.expired", saved.accessToken)
    }

    @Test
    fun expiredRefreshTokenIsRefused() {
        PrefManager.saveJwtToken(JwtToken("at.expired", refresh, EXPIRED, EXPIRED))

        assertEquals(401, profileCall().code())
    }

    private companion object {
        const val EXPIRED = "2020-01-01T00:00:00.000000"
    }
}
