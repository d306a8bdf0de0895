package android.gozayaan.hometown.start

import android.app.Application
import android.content.Context
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.OtpRequestBody
import android.gozayaan.hometown.utils.updateLocale
import androidx.test.core.app.ApplicationProvider
import app.viewmodel.LoginViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J1: what the first-run choices (nationality, language, region, consent) are kept as, and what
 * they set in the app: the locale, and the country code and length of the login phone number.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirstRunSettingsTest {
    private lateinit var env: BackendKoin

    @Before
    fun setUp() {
        env = BackendKoin()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun choicesAreKeptAndApplied() {
        assertEquals(null, PrefManager.getLanguageWithoutDefaultValue())
        assertFalse(PrefManager.isConsentAvailable())

        PrefManager.setNationality("BD")
        PrefManager.setLanguage("bn")
        PrefManager.setRegion("MY")
        PrefManager.setConsent(true)

        assertEquals("bn", PrefManager.getLanguageWithoutDefaultValue())
        assertTrue(PrefManager.isConsentAvailable())
        val context = ApplicationProvider.getApplicationContext<Context>()
            .updateLocale(PrefManager.getLanguage(), PrefManager.getRegion())
        assertEquals("bn", context.resources.configuration.locales[0].language)
        assertEquals("MY", context.resources.configuration.locales[0].country)
        assertEquals("60", OtpRequestBody(deviceId = "device-1").phoneCode)
        assertEquals(9, LoginViewModel.getPhoneLengthRange().first)
        assertEquals(10, LoginViewModel.getPhoneLengthRange().last)
    }

    @Test
    fun singaporeNumbersHaveEightDigits() {
        PrefManager.setRegion("SG")

        assertEquals("65", OtpRequestBody(deviceId = "device-1").phoneCode)
        assertEquals(8..8, LoginViewModel.getPhoneLengthRange().first..LoginViewModel.getPhoneLengthRange().last)
    }
}
