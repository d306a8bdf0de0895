package android.gozayaan.hometown.start

import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.gozayaan.hometown.data.models.auth.OtpRequestBody
import android.gozayaan.hometown.data.models.auth.OtpVerifyBody
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import di.appModule
import di.networkModule
import di.repositoryModule
import di.viewModelModule
import kotlinx.coroutines.runBlocking
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * The replacement backend, with the app's three API hosts pointed at it (hometown.api.url) and
 * Koin started with the app's modules, as the app starts them.
 */
class BackendKoin {
    val backend: Backend = Backend.start(0)

    init {
        System.setProperty("hometown.api.url", backend.url())
        // The app's own start may have started Koin already; this one replaces it.
        stopKoin()
        startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(appModule, networkModule, repositoryModule, viewModelModule)
        }
        // PrefManager keeps the preferences it first got from Koin for the life of the test JVM;
        // each test starts with them empty.
        val editor = PrefManager::class.java.getDeclaredField("sharedPreferencesEditor\$delegate")
            .apply { isAccessible = true }.get(PrefManager) as Lazy<*>
        (editor.value as SharedPreferences.Editor).clear().commit()
        // Home's campaign dialog (June) opens only in the tests that ask for it.
        PrefManager.setShouldShowBannerCampaign(false)
        // A device has an Android id (the login sends it); Robolectric's has none.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext<Context>().contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // App code runs on Robolectric's clock: start it at the real time, which the backend's
        // expiry times are in.
        SystemClock.setCurrentTimeMillis(java.time.Instant.now().toEpochMilli())
    }

    fun stop() {
        stopKoin()
        System.clearProperty("hometown.api.url")
        backend.stop()
    }

    /** Logs [phone] in at the backend and stores the session as the PIN screen does (token and JWT). */
    fun logIn(phone: String = "81234567"): JwtToken {
        val auth: CoreAuthAPIServices = GlobalContext.get().get()
        val login = runBlocking {
            val otp = auth.requestOTP(OtpRequestBody(username = phone, deviceId = "device-1")).body()!!.requestOTPResult!!
            auth.verifyOTP(OtpVerifyBody(phone, otp.otp, otp.requestId, "device-1")).body()!!.otpLoginResponseResult!!
        }
        val token = JwtToken(login.access, login.refresh, login.accessExpiryTime, login.refreshExpiryTime)
        PrefManager.token = login.access!!
        PrefManager.saveJwtToken(token)
        return token
    }

    companion object {
        /** Observes [liveData] until a value matches [done] (or 10 s pass), running the main looper meanwhile. */
        fun <T> await(liveData: LiveData<T>, done: (T?) -> Boolean = { it != null }): T? {
            var last: T? = null
            var seen = false
            val observer = Observer<T> { value ->
                last = value
                if (done(value)) seen = true
            }
            liveData.observeForever(observer)
            // Robolectric's clock stands still while the looper is idle: count the waits instead.
            var waits = 0
            while (!seen && waits++ < 500) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            liveData.removeObserver(observer)
            return last
        }
    }
}
