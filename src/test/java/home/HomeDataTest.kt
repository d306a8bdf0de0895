package home

import android.content.Context
import android.content.SharedPreferences
import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.JWTAPIServices
import android.gozayaan.hometown.data.JWTTokenInterceptor
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.repos.HomeRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * The home data's rules, from the replacement backend through the app's repository and its API forms
 * (Koin holds the preferences, as the app's modules do). The dashboard, update prompt and inbox
 * themselves are driven from the app's start in HomeFromStartTest.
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

    /** An inbox without a login is refused, which the inbox answers by renewing the token. */
    @Test
    fun theInboxNeedsALogin() {
        val state = repository.getMyNotificationList(hashMapOf("offset" to "0", "limit" to "20")).await()!!
        assertNull(state.onSuccess)
        assertNotNull(state.onError)
    }
}
