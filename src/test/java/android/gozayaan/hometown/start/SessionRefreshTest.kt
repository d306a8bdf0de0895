package android.gozayaan.hometown.start

import android.app.Application
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.JWTTokenInterceptor
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtToken
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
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

    /** J6: a request that waited while another renewed the token goes out with the renewed one. */
    @Test
    fun aRequestWaitingForARenewalSendsTheRenewedToken() {
        PrefManager.saveJwtToken(JwtToken("at.expired", refresh, EXPIRED, refreshExpiry))
        val interceptor = JWTTokenInterceptor(GlobalContext.get().get())
        val client = OkHttpClient.Builder().addInterceptor(interceptor).build()
        val profile = Request.Builder().url(env.backend.url() + "api/v1-en/pub/account/users/").build()
        var code = 0
        val waiting = thread(start = false) { code = client.newCall(profile).execute().code }
        synchronized(interceptor) {
            waiting.start()
            while (waiting.isAlive && waiting.state != Thread.State.BLOCKED) Thread.sleep(5)
            env.logIn() // the renewal another request made meanwhile
        }
        waiting.join()
        assertEquals(200, code)
    }

    private companion object {
        const val EXPIRED = "2020-01-01T00:00:00.000000"
    }
}
