package com.quamera.nofsdk

import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import backend.nets.NetsHost
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quamera.crypto.NetsSecureEditText
import com.quamera.nofsdk.core.AppLoginManager
import com.quamera.nofsdk.core.CryptogramGenerator
import com.quamera.nofsdk.core.HousekeepScheduler
import com.quamera.nofsdk.core.HousekeepTask
import com.quamera.nofsdk.exception.ServiceNotInitializedException
import com.quamera.nofsdk.model.PublicKeyComponent
import com.quamera.nofsdk.model.PublicKeySet
import com.quamera.nofsdk.request.CFABase
import com.quamera.nofsdk.request.CFAPinActivity
import com.quamera.nofsdk.request.Debit
import com.quamera.nofsdk.request.Deregistration
import com.quamera.nofsdk.request.NofRegistrationWebViewActivity
import com.quamera.nofsdk.request.NofService
import com.quamera.nofsdk.request.Registration
import com.quamera.nofsdk.request.StatusCallback
import com.zalnovex.nets.hcesdk.orm.DB
import com.zalnovex.netspay.api.NetspayService
import com.zalnovex.netspay.exception.ForceUpdateException
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * The bundled card SDK against the replacement NETS host: the calls the app makes to register a
 * card, pay with it (with the PIN when the host asks) and remove it, and the rules they rest on.
 * The SDK keeps its state in statics for the whole run, so the tests run in name order.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class NofServiceTest {

    /** A StatusCallback that records its one result. */
    class Result : StatusCallback<String, String> {
        var ok: String? = null
        var error: String? = null
        val done get() = ok != null || error != null
        override fun success(result: String) { ok = result }
        override fun failure(error: String) { this.error = error }
    }

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val http = OkHttpClient()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    private fun initialize() {
        NofService.setSdkDebuggable(true)
        val pm = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        // The SDK hashes the app's signing certificate.
        val cert = Signature("308201a0")
        pm.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(cert)) }
        // ... and the installed package file.
        File(app.packageCodePath).apply { parentFile?.mkdirs(); if (!exists()) writeText("apk") }
        val keys = PublicKeySet(PublicKeyComponent(host.mapKeyId(), host.mapExponent(), host.mapModulus()))
        keys.addHppPublicKey("0001", PublicKeyComponent(host.mapKeyId(), host.mapExponent(), host.mapModulus()))
        val init = Result()
        NofService.initialize(app, host.url(), host.url() + "/", NetsHost.APP_ID, host.gatewayKey(), keys, 0, init)
        waitFor("initialization") { init.done }
        assertEquals("initialized", "00", init.ok)
    }

    /** What the merchant server does with the SDK's debit data: sends it to the host's gateway. */
    private fun hostDebit(debitData: String, amount: String): Pair<Int, JsonObject> {
        val body = JsonObject().apply { addProperty("responseText", debitData); addProperty("amount", amount) }
        http.newCall(Request.Builder().url(host.url() + "/paymentservices/nof/v1/debit")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()).execute().use {
            return it.code to JsonParser.parseString(it.body!!.string()).asJsonObject
        }
    }

    private fun debit(request: Debit): Result = Result().also { result ->
        request.invoke(result)
        waitFor("debit") { result.done }
    }

    @Test
    fun a_requestsBeforeInitializeAreRefused() {
        assertFalse(NofService.isInitialized())
        for (call in listOf<() -> Unit>(
            { Registration("11223344556", "6591234567").invoke(Result()) },
            { Debit("1000").invoke(Result()) },
            { Deregistration().invoke(Result()) },
        )) {
            try {
                call()
                throw AssertionError("invoke before initialize was accepted")
            } catch (expected: ServiceNotInitializedException) {
            }
        }
    }

    @Test
    fun b_registerPayWithAndWithoutPinThenRemoveCard() {
        initialize()
        assertTrue(host.requests().containsAll(listOf("/mapserver/txn/dh")))

        // Register: the SDK opens the host's card page; the user submits the card there.
        val registration = Result()
        Registration("11223344556", "6591234567").invoke(registration)
        var pageIntent: Intent? = null
        waitFor("registration page intent") {
            pageIntent = shadowOf(app).nextStartedActivity?.takeIf { it.action?.endsWith(".action.nofregistration") == true } ?: pageIntent
            pageIntent != null
        }
        val page = Robolectric.buildActivity(NofRegistrationWebViewActivity::class.java, pageIntent).setup().get()
        val webView = page.findViewById<WebView>(R.id.wv_registration)
        waitFor("card page") { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val regId = Regex("name=\"regId\" value=\"(\\w+)\"").find(shadowOf(webView).lastLoadDataWithBaseURL.data)!!.groupValues[1]
        val answer = http.newCall(Request.Builder().url(host.url() + "/nof/nofRegCard")
            .post(FormBody.Builder().add("regId", regId).add("pan", "4111111111111111").add("expiry", "1230").add("pin", "2468").build())
            .build()).execute().use { it.body!!.string() }
        val secureResponse = JsonParser.parseString(Regex("processSecureResponse\\((.*)\\);").find(answer)!!.groupValues[1]).asString
        (shadowOf(webView).getJavascriptInterface("webview") as NofRegistrationWebViewActivity.JsBridge).processSecureResponse(secureResponse)
        waitFor("registration result") { registration.done }
        assertNotNull("registered: ${registration.error}", registration.ok)
        assertTrue(registration.ok!!.startsWith("01"))
        val card = host.cards().single()
        assertEquals("6591234567", card.muid)
        assertEquals("1111", DB.getInstance().getFirstNOFCard().fpanLast4Digits)

        // Pay 12.50 while a housekeeping run is under way: the debit goes on once the run ends.
        // It is below the PIN limit, approved at once; the token can't be used twice.
        val running = java.util.concurrent.CountDownLatch(1)
        HousekeepScheduler.register("run under way", HousekeepTask { running.await() })
        HousekeepScheduler.housekeep { }
        val small = Result().also { Debit("1250").invoke(it) }
        waitFor("the debit's housekeeping call") { ShadowLog.getLogsForTag("NOF_SDK " + CFABase.TAG).any { it.msg == "finally invoke out" } }
        running.countDown()
        waitFor("debit") { small.done }
        assertNotNull("debit data: ${small.error}", small.ok)
        val (status, approved) = hostDebit(small.ok!!, "1250")
        assertEquals(200, status)
        assertEquals("00", approved.get("responseCode").asString)
        assertEquals(417, hostDebit(small.ok!!, "1250").first)

        // Pay 250.00: the host asks for the PIN (U9); the second debit carries the PIN block.
        val big = debit(Debit("25000"))
        val (_, u9) = hostDebit(big.ok!!, "25000")
        assertEquals("U9", u9.get("responseCode").asString)
        val withPin = Result()
        Debit("25000", "U9", u9.get("txnCryptogram").asString).invoke(withPin)
        var pinIntent: Intent? = null
        waitFor("PIN screen") {
            pinIntent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == CFAPinActivity::class.java.name } ?: pinIntent
            pinIntent != null
        }
        val pinScreen = Robolectric.buildActivity(CFAPinActivity::class.java, pinIntent).setup().get()
        waitFor("PIN field") { pinScreen.findViewById<NetsSecureEditText>(R.id.et_pin_overlay_pin) != null }
        pinScreen.findViewById<NetsSecureEditText>(R.id.et_pin_overlay_pin).apply {
            setText("2468")
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
        waitFor("debit with PIN") { withPin.done }
        assertNotNull("debit with PIN: ${withPin.error}", withPin.ok)
        assertEquals("00", hostDebit(withPin.ok!!, "25000").second.get("responseCode").asString)

        // Pay again: the registration's three tokens are used up; the host's new one is in before the debit.
        val again = debit(Debit("1250"))
        assertNotNull("debit after the tokens ran out: ${again.error}", again.ok)
        assertEquals("00", hostDebit(again.ok!!, "1250").second.get("responseCode").asString)

        // Remove the card: the host forgets it, so its data is refused (417) from now on.
        val removal = Result()
        Deregistration().invoke(removal)
        waitFor("deregistration") { removal.done }
        assertEquals("00", removal.ok)
        assertFalse(card.active)
        assertEquals(null, DB.getInstance().getFirstNOFCard())
        assertEquals(417, hostDebit(withPin.ok!!, "25000").first)

        // A call made after a run's last task, before that run reports, hears back once its own task has run.
        HousekeepScheduler.housekeep { }
        HousekeepScheduler.housekeepTask.get()
        val steps = java.util.concurrent.CopyOnWriteArrayList<String>()
        HousekeepScheduler.register("late task", HousekeepTask { steps.add("task") })
        HousekeepScheduler.housekeep { steps.add("listener") }
        waitFor("the late call's listener") { "listener" in steps }
        assertEquals(listOf("task", "listener"), steps)
    }

    @Test
    fun c_forceUpdateFromHostBlocksPaymentsUntilLifted() {
        if (!NofService.isInitialized()) initialize()
        host.setForceUpdate(true)
        val login = java.util.concurrent.Executors.newSingleThreadExecutor()
        // The host answers "96"; the SDK fails the login and records that an update is needed.
        assertEquals("SDK_ERROR", login.submit<String> { AppLoginManager().performLogin() }.get())
        assertTrue(NetspayService.getInstance().isNeedUpdate)
        try {
            CryptogramGenerator()
            throw AssertionError("cryptogram allowed while an update is required")
        } catch (expected: ForceUpdateException) {
        }
        host.setForceUpdate(false)
        assertEquals("00", login.submit<String> { AppLoginManager().performLogin() }.get())
        assertFalse(NetspayService.getInstance().isNeedUpdate)
    }

    companion object {
        lateinit var host: NetsHost

        @JvmStatic
        @BeforeClass
        fun startHost() {
            host = NetsHost.start(0)
        }

        @JvmStatic
        @AfterClass
        fun stopHost() {
            host.stop()
        }
    }
}
