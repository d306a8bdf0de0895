package home

import android.content.Context
import android.content.SharedPreferences
import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.JWTTokenInterceptor
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.gozayaan.hometown.data.models.profile.NotificationResult
import android.gozayaan.hometown.data.models.response.AppStatusCheckResult
import android.gozayaan.hometown.data.models.response.AppUpdater
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.useData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The home data the dashboard, the update prompt and the inbox show, from the replacement backend
 * through the app's repository and its API forms (Koin holds the preferences, as the app's modules do).
 * Waits in src/pending/test with the data layer it drives.
 */
@RunWith(RobolectricTestRunner::class)
class HomeDataTest {
    private lateinit var server: Backend
    private lateinit var repository: HomeRepository

    companion object {
        // PrefManager resolves its preferences once; every test hands it the same ones.
        val prefs: SharedPreferences by lazy {
            ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("default", Context.MODE_PRIVATE)
        }
    }

    @Before
    fun start() {
        server = Backend.start(0)
        stopKoin()
        startKoin { modules(module { single<SharedPreferences> { prefs }; single<SharedPreferences.Editor> { prefs.edit() } }) }
        PrefManagerHandles.fromKoin()
        PrefManager.setLanguage("en")
        PrefManager.setRegion("SG")
        PrefManager.logOut()
        val gson = GsonConverterFactory.create(GsonBuilder().serializeNulls().create())
        fun retrofit(base: String, client: OkHttpClient) = Retrofit.Builder().baseUrl(base).addConverterFactory(gson).client(client).build()
        val auth = retrofit(server.url(), OkHttpClient()).create(CoreAuthAPIServices::class.java)
        repository = HomeRepository(
            retrofit(server.url() + "api/", OkHttpClient()).create(APIServices::class.java),
            retrofit(server.url() + "api/", OkHttpClient.Builder().addInterceptor(JWTTokenInterceptor(auth)).build())
                .create(JWTAPIServices::class.java),
            auth
        )
    }

    @After
    fun stop() {
        server.stop()
        PrefManagerHandles.restore()
        stopKoin()
    }

    /** Observes until the request has answered (not loading), running the main looper meanwhile. */
    private fun <T> LiveData<T>.await(done: (T?) -> Boolean = { it !is LiveDataState || !it.isInProgress }): T? {
        var last: T? = null
        observeForever { last = it }
        val until = System.currentTimeMillis() + 10_000
        while ((last == null || !done(last)) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return last
    }

    /** J11: MainActivity prompts when the server's version, as a number, is above 111. */
    @Test
    fun theLatestAndroidVersionDecidesTheUpdatePrompt() {
        val current = repository.getAppUpdater().await()!!
        assertEquals("111", current.version)
        assertFalse(current.version!!.toFloat().toInt() > 111)

        server.useData("versions", """{"versions": [{"id": 5, "platform_type": "ANDROID", "version": "112", "is_required": true}]}""")
        val newer: AppUpdater = repository.getAppUpdater().await()!!
        assertTrue(newer.version!!.toFloat().toInt() > 111)
        assertEquals(true, newer.isRequired)
        // kept for the prompt, which reads it when the network is down
        assertEquals("112", PrefManager.getAppUpdaterFromPref()!!.version)
    }

    /** J9 and J4: the tiles follow the region's service flags. */
    @Test
    fun serviceFlagsFollowTheRegion() {
        fun flags(): Map<String?, Boolean?> {
            val state = repository.appStatusCheck().await()!!
            @Suppress("UNCHECKED_CAST")
            val list = state.onSuccess!!.peekContent() as List<AppStatusCheckResult>
            return list.associate { it.name to it.isActive }
        }
        val sg = flags()
        assertEquals(true, sg["flight_search"])
        assertEquals(true, sg["remittance"])
        assertEquals(true, sg["cashback_offer"])
        PrefManager.setRegion("MY")
        val my = flags()
        assertEquals(true, my["flight_search"])
        assertEquals(false, my["remittance"])
    }

    /**
     * J9 and J10: the banner slider, with the picture and the details each banner opens. (The app
     * reads banner ids as numbers.)
     */
    @Test
    fun bannersComeWithTheirPictureAndDetails() {
        val state = repository.getHomeBannerSlider().await()!!
        assertNull(state.onError?.peekContent())
        @Suppress("UNCHECKED_CAST")
        val banners = state.onSuccess!!.peekContent() as List<android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem>
        assertTrue(banners.isNotEmpty())
        assertTrue(banners.all { it.url!!.startsWith(server.url()) && it.details != null })
    }

    private fun post(path: String, body: JsonObject): JsonObject {
        val request = Request.Builder().url(server.url() + path)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use {
            return Gson().fromJson(it.body!!.string(), JsonObject::class.java).getAsJsonObject("data")
        }
    }

    private fun logIn() {
        val otp = post("api/v1/hometown/login/", JsonObject().apply {
            addProperty("username", "6591234567"); addProperty("phone_code", "65"); addProperty("region", "SG")
            addProperty("device_id", "test-device")
        })
        val tokens = post("api/v1/hometown/otp_verify/", JsonObject().apply {
            addProperty("request_id", otp["request_id"].asString); addProperty("username", "6591234567")
            addProperty("otp", otp["otp"].asString)
        })
        val jwt = Gson().fromJson(tokens, JwtToken::class.java)
        PrefManager.saveJwtToken(jwt)
        PrefManager.setToken(jwt.accessToken!!)
    }

    private fun page(offset: Int, limit: Int): NotificationResult {
        val state = repository.getMyNotificationList(hashMapOf("offset" to "$offset", "limit" to "$limit")).await()!!
        assertNull(state.onError?.peekContent())
        return state.onSuccess!!.peekContent() as NotificationResult
    }

    /** J37 and J3: the inbox pages through the user's notifications, in the app's language. */
    @Test
    fun notificationsComeInPagesInTheChosenLanguage() {
        logIn()
        val first = page(0, 1)
        val total = first.notificationObj!!.count!!
        assertTrue(total >= 2)
        assertEquals(1, first.notificationObj!!.notificationList!!.size)
        assertNotNull(first.notificationObj!!.next)
        val second = page(1, 1)
        assertTrue(first.notificationObj!!.notificationList!![0].id != second.notificationObj!!.notificationList!![0].id)

        PrefManager.setLanguage("bn")
        val bangla = page(0, 20)
        assertEquals(total, bangla.notificationObj!!.notificationList!!.size)
        assertTrue(bangla.notificationObj!!.notificationList!!.any { it.title!!.any { c -> c in '\u0980'..'\u09ff' } })
    }

    /** An inbox without a login is refused, which the inbox answers by renewing the token. */
    @Test
    fun theInboxNeedsALogin() {
        val state = repository.getMyNotificationList(hashMapOf("offset" to "0", "limit" to "20")).await()!!
        assertNull(state.onSuccess)
        assertNotNull(state.onError)
    }
}
