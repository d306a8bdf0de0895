package payment

import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.nets.NetsHost
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.quamera.crypto.NetsSecureEditText
import com.quamera.nofsdk.R
import com.quamera.nofsdk.model.PublicKeyComponent
import com.quamera.nofsdk.model.PublicKeySet
import com.quamera.nofsdk.request.CFAPinActivity
import com.quamera.nofsdk.request.Debit
import com.quamera.nofsdk.request.Deregistration
import com.quamera.nofsdk.request.NofRegistrationWebViewActivity
import com.quamera.nofsdk.request.NofService
import com.quamera.nofsdk.request.Registration
import com.quamera.nofsdk.request.StatusCallback
import com.zalnovex.nets.hcesdk.orm.DB
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import java.io.File
import java.time.LocalDate
import java.util.Locale

/**
 * Card payments (J23, J34) below the screens, which wait for the app start: the SDK set up
 * through the app's setting (NetsConfig, NofInitListener) against the replacement NETS host, a
 * card registered and sent to the backend (#27) as NetsRegistrationBody, a booking paid with it
 * as MultiCallback type 6 sends NetsDebitBody (#26, with the PIN when the answer is U9), and the
 * card removed. The SDK keeps its state in statics, so the tests run in name order; instrumenting
 * this package gives the class a Robolectric sandbox (and SDK statics) of its own, apart from the
 * SDK's own test and its host. The SDK's crypto providers are JVM-wide, so the class drops them
 * before and after it: each sandbox registers its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, instrumentedPackages = ["payment"])
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class NetsCardPaymentTest {

    /** A StatusCallback that records its one result, as the app's callbacks receive it. */
    class Result : StatusCallback<String?, String?> {
        var ok: String? = null
        var error: String? = null
        val done get() = ok != null || error != null
        override fun success(result: String?) { ok = result }
        override fun failure(error: String?) { this.error = error }
    }

    private val app: Application = ApplicationProvider.getApplicationContext()

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The backend's answer envelope ({status, code, message, data}) and its HTTP status. */
    private fun call(method: String, path: String, body: Any? = null): Pair<Int, JsonObject> {
        val request = Request.Builder().url(backend.url() + path)
            .method(method, body?.let { JsonParser.parseString(com.google.gson.Gson().toJson(it)).toString()
                .toRequestBody("application/json".toMediaType()) })
        access?.let { request.header("Authorization", "Bearer $it") }
        http.newCall(request.build()).execute().use { return it.code to JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun data(method: String, path: String, body: Any? = null): JsonObject =
        call(method, path, body).let { (code, json) -> check(code == 200) { "$method $path: $json" }; json.getAsJsonObject("data") }

    /** What the app registers a card with: the given values, pointed at the replacement host. */
    private fun appDefaults(): NetsConfig {
        val given = PublicKeyComponent("4", "03", "CA83F1C917C072B7")
        val keys = PublicKeySet(PublicKeyComponent("2", "03", "a8d687ac064ee2ce"))
        keys.addHppPublicKey("0001", given)
        return NetsConfig("https://netspay.quamera.com.sg", "https://api.quamera.com.sg/", "YOUR_NETS_MERCHANT_ID",
            "YOUR_NETS_APP_SECRET", "YOUR_NETS_MERCHANT_ID", keys)
    }

    /** NofService.initialize as HomeTownApplication calls it, with what NetsConfig resolves. */
    private fun initialize(): NetsConfig {
        val pm = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        pm.signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("308201a0"))) }
        File(app.packageCodePath).apply { parentFile?.mkdirs(); if (!exists()) writeText("apk") }
        NofService.setSdkDebuggable(true)
        val config = NetsConfig.resolve(appDefaults())
        var code: String? = null
        val listener = NofInitListener { code = it }
        NofService.initialize(app, config.mapUrl, config.apiUrl, config.appId, config.appSecret, config.publicKeySet, 0, listener)
        waitFor("initialization") { code != null }
        assertTrue("initialized: $code", listener.ready)
        return config
    }

    /** Registration.invoke, then the card typed on the host's page in the SDK's web view. */
    private fun registerCard(mid: String?, muid: String, pan: String, expiry: String, pin: String): Result {
        val registration = Result()
        Registration(mid, muid).invoke(registration)
        var pageIntent: Intent? = null
        waitFor("registration page") {
            pageIntent = shadowOf(app).nextStartedActivity?.takeIf { it.action?.endsWith(".action.nofregistration") == true } ?: pageIntent
            pageIntent != null || registration.done
        }
        if (registration.done) return registration
        val page = Robolectric.buildActivity(NofRegistrationWebViewActivity::class.java, pageIntent).setup().get()
        val webView = page.findViewById<WebView>(R.id.wv_registration)
        waitFor("card page") { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val regId = Regex("name=\"regId\" value=\"(\\w+)\"").find(shadowOf(webView).lastLoadDataWithBaseURL.data)!!.groupValues[1]
        val answer = http.newCall(Request.Builder().url(host.url() + "/nof/nofRegCard")
            .post(FormBody.Builder().add("regId", regId).add("pan", pan).add("expiry", expiry).add("pin", pin).build())
            .build()).execute().use { it.body!!.string() }
        val secure = JsonParser.parseString(Regex("processSecureResponse\\((.*)\\);").find(answer)!!.groupValues[1]).asString
        (shadowOf(webView).getJavascriptInterface("webview") as NofRegistrationWebViewActivity.JsBridge).processSecureResponse(secure)
        waitFor("registration result") { registration.done }
        return registration
    }

    /** Debit.invoke; with "U9" the PIN screen opens and [pin] is typed there. */
    private fun debit(request: Debit, pin: String? = null): Result = Result().also { result ->
        request.invoke(result)
        if (pin != null) {
            var pinIntent: Intent? = null
            waitFor("PIN screen") {
                pinIntent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == CFAPinActivity::class.java.name } ?: pinIntent
                pinIntent != null
            }
            val screen = Robolectric.buildActivity(CFAPinActivity::class.java, pinIntent).setup().get()
            waitFor("PIN field") { screen.findViewById<NetsSecureEditText>(R.id.et_pin_overlay_pin) != null }
            screen.findViewById<NetsSecureEditText>(R.id.et_pin_overlay_pin).apply {
                setText(pin)
                onEditorAction(EditorInfo.IME_ACTION_DONE)
            }
        }
        waitFor("debit") { result.done }
    }

    /** The body MultiCallback type 6 (and the PIN retry) posts as NetsDebitBody, by its JSON names. */
    private fun netsDebitBody(amount: String, invoice: String, debitData: String, trxId: String) = mapOf(
        "amount" to amount, "currency_code" to "SGD", "gateway" to "NETSCLICK", "invoice" to invoice, "muid" to MUID,
        "payment_method" to "CARDS", "response_text" to debitData, "source" to "ANDROID", "trx_type" to "BOOKING_PAYMENT",
        "trx_id" to trxId, "region" to "SG")

    /** The amount as the app hands it to Debit: cents, 12 digits (formatPriceAsDigits). */
    private fun cents(amount: Double) = String.format(Locale.ENGLISH, "%012d", (amount * 100).toInt())

    @Test
    fun a_givenValuesStayTheDefaults() {
        System.clearProperty(NetsConfig.PROPERTY)
        val defaults = appDefaults()
        assertTrue(NetsConfig.resolve(defaults) === defaults)
        assertEquals("YOUR_NETS_MERCHANT_ID", NetsConfig.merchantId)
        System.setProperty(NetsConfig.PROPERTY, host.url() + "/")
        val replaced = NetsConfig.resolve(defaults)
        assertEquals(host.url(), replaced.mapUrl)
        assertEquals(host.url() + "/", replaced.apiUrl)
        assertEquals(NetsHost.APP_ID, replaced.appId)
        assertEquals(NetsHost.MERCHANT_ID, NetsConfig.merchantId)
        assertEquals(host.mapModulus(), replaced.publicKeySet.mapPubKey.modulus)
        // The issuers' page keys are still the given ones.
        assertEquals("CA83F1C917C072B7", replaced.publicKeySet.getHppPublicKeyForIssuer("0001").modulus)
    }

    @Test
    fun b_registerCardPayBookingWithAndWithoutPinThenRemoveIt() {
        System.setProperty(NetsConfig.PROPERTY, host.url())
        initialize()

        // A logged-in user with an unpaid booking.
        val otp = data("POST", "api/v1/hometown/login/", mapOf("username" to "81234567", "phone_code" to "65",
            "region" to "SG", "device_id" to "test-device", "grant_type" to "PASSWORDLESS"))
        access = data("POST", "api/v1/hometown/otp_verify/", mapOf("request_id" to otp["request_id"].asString,
            "username" to "81234567", "otp" to otp["otp"].asString))["access"].asString
        val search = data("POST", "api/v1-en/pub/flight/search/", mapOf("adult" to 1, "region" to "SG",
            "trips" to listOf(mapOf("origin" to "SIN", "destination" to "DAC", "preferred_time" to LocalDate.now().plusDays(30).toString()))))
        val check = data("POST", "api/v1-en/pub/flight/check-price/", mapOf("search" to search["id"].asString,
            "result" to search.getAsJsonArray("results")[0].asJsonObject["id"].asString))
        data("POST", "api/v1-en/pub/flight/bookings/", mapOf("revalidate_id" to check["id"].asInt, "paxes" to listOf(
            mapOf("code" to "ADT", "first_name" to "Rahim", "last_name" to "Uddin", "is_primary" to true, "passport_no" to "A1234567",
                "passport_expiry_date" to LocalDate.now().plusYears(5).toString()))))
        fun invoice() = data("GET", "api/v1-en/pub/flight/bookings/?offset=0&limit=1").getAsJsonArray("results")[0]
            .asJsonObject.getAsJsonObject("invoice")
        val invoiceId = invoice()["invoice_id"].asString
        val payable = invoice()["payable_amount"].asString.toDouble()
        assertTrue("a booking above the PIN limit", payable > NetsHost.PIN_LIMIT / 100.0 + 50)

        // Register: the SDK's result goes to the backend as NetsRegistrationBody (#27).
        val registration = registerCard(NetsConfig.merchantId, MUID, "4111111111111111", "1230", "2468")
        assertNotNull("registered: ${registration.error}", registration.ok)
        val card = data("POST", "api/v1-en/pub/payment/netsclick/register/",
            mapOf("muid" to MUID, "platform" to "ANDROID", "response_text" to registration.ok))
            .getAsJsonObject("result").getAsJsonObject("items")
        assertEquals("1111", card["last_four_digits"].asString)
        assertEquals("12/30", card["expiry"].asString)
        assertEquals("DBS", card["issuer_short_name"].asString)
        assertEquals(NetsHost.MERCHANT_ID, host.cards().single().mid)

        // Pay 50.00 of it: below the PIN limit, approved at once.
        val small = debit(Debit(cents(50.0)))
        assertNotNull("debit data: ${small.error}", small.ok)
        val first = data("POST", "api/v1-en/pub/payment/transactions/", netsDebitBody("50.00", invoiceId, small.ok!!, ""))
            .getAsJsonObject("result").getAsJsonObject("items")
        assertEquals("SUCCESS", first["payment_status"].asString)
        assertEquals("PARTIAL", invoice()["status"].asString)
        // The same card data can't pay twice: the token is used up (417, the app deregisters).
        assertEquals(417, call("POST", "api/v1-en/pub/payment/transactions/", netsDebitBody("50.00", invoiceId, small.ok!!, "")).first)

        // Pay the rest: the answer is U9, and the debit with the PIN continues the same payment.
        val rest = payable - 50.0
        val big = debit(Debit(cents(rest)))
        val u9 = data("POST", "api/v1-en/pub/payment/transactions/", netsDebitBody(String.format(Locale.ENGLISH, "%.2f", rest),
            invoiceId, big.ok!!, "")).getAsJsonObject("result").getAsJsonObject("items")
        assertEquals("U9", u9["response_code"].asString)
        assertEquals("PARTIAL", invoice()["status"].asString)
        val withPin = debit(Debit(cents(u9["amount"].asString.toDouble()), "U9", u9["txnCryptogram"].asString), pin = "2468")
        assertNotNull("debit with PIN: ${withPin.error}", withPin.ok)
        val paid = data("POST", "api/v1-en/pub/payment/transactions/", netsDebitBody(u9["amount"].asString, invoiceId,
            withPin.ok!!, u9["orderId"].asString)).getAsJsonObject("result").getAsJsonObject("items")
        assertEquals("SUCCESS", paid["payment_status"].asString)
        assertEquals(u9["orderId"].asString, paid["orderId"].asString)
        assertEquals("PAID", invoice()["status"].asString)

        // Remove the card: the SDK forgets it and the host refuses its tokens from now on.
        val removal = Result()
        Deregistration().invoke(removal)
        waitFor("deregistration") { removal.done }
        assertEquals("00", removal.ok)
        assertNull(DB.getInstance().getFirstNOFCard())
        assertTrue(host.cards().none { it.active })
    }

    @Test
    fun c_profileRegistersANewCardAndTheMerchantIdIsChecked() {
        if (!NofService.isInitialized()) initialize()
        // The given placeholder is no merchant id: the SDK refuses it before opening the page.
        val refused = registerCard("YOUR_NETS_MERCHANT_ID", MUID, "5500000000000004", "0129", "1357")
        assertEquals("9983", refused.error)
        // With the host's merchant id a new card registers and replaces nothing but the old one.
        val registration = registerCard(NetsConfig.merchantId, MUID, "5500000000000004", "0129", "1357")
        assertNotNull("registered: ${registration.error}", registration.ok)
        val card = data("POST", "api/v1-en/pub/payment/netsclick/register/",
            mapOf("muid" to MUID, "platform" to "ANDROID", "response_text" to registration.ok))
            .getAsJsonObject("result").getAsJsonObject("items")
        assertEquals("0004", card["last_four_digits"].asString)
        assertEquals("OCBC", card["issuer_short_name"].asString)
        assertEquals("0004", DB.getInstance().getFirstNOFCard().fpanLast4Digits)
        // An SDK result the host never issued registers nothing.
        assertEquals(400, call("POST", "api/v1-en/pub/payment/netsclick/register/",
            mapOf("muid" to MUID, "platform" to "ANDROID", "response_text" to "01001231000000000000")).first)
    }

    companion object {
        /** The user's phone as the app sends it: fullContactNumber without spaces. */
        const val MUID = "+6581234567"
        lateinit var host: NetsHost
        lateinit var backend: Backend
        val http = OkHttpClient()
        var access: String? = null

        private fun releaseSdkProviders() {
            for (name in listOf("whiteCryption", "whiteCryptionHighSpeedAes", "BC")) java.security.Security.removeProvider(name)
        }

        @JvmStatic
        @BeforeClass
        fun start() {
            releaseSdkProviders()
            host = NetsHost.start(0)
            backend = Backend.start(0)
            Backend.netsGateway = host.url()
        }

        @JvmStatic
        @AfterClass
        fun stop() {
            Backend.netsGateway = null
            System.clearProperty(NetsConfig.PROPERTY)
            backend.stop()
            host.stop()
            releaseSdkProviders()
        }
    }
}
