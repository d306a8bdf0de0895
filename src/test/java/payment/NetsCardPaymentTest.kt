package payment

import android.app.Application
import android.content.Intent
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.gozayaan.hometown.R as AppR
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.start.AppDriver
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.views.fragments.payment.NetsAddCardSuccessFragment
import android.gozayaan.hometown.views.fragments.payment.NetsCardAddSuccessDialogFragment
import android.gozayaan.hometown.views.fragments.payment.NetsCardRemoveConfirmDialogFragment
import android.gozayaan.hometown.views.fragments.profile.NetsCardManagementFragment
import android.os.Looper
import android.view.View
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
import com.quamera.nofsdk.request.NofRegistrationWebViewActivity
import com.quamera.nofsdk.request.NofService
import com.quamera.nofsdk.request.RegisterStartProgressActivity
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
import org.junit.Assert.assertFalse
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Card payments through the bundled card SDK against the replacement NETS host. From the app's
 * start (J23): a card registered from a booking's gateway list pays the booking, asked for its PIN
 * above the host's limit; (J34) the profile's card screen registers a card, which a gateway list
 * then removes. Below them, the SDK set up through the app's setting (NetsConfig) and the checks
 * on a registration. The SDK keeps its state in statics, so the tests run in name order;
 * instrumenting this package gives the class a Robolectric sandbox (and SDK statics) of its own,
 * apart from the SDK's own test and its host. The SDK's crypto providers are JVM-wide, so the
 * class drops them before and after it: each sandbox registers its own.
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

    /** The started activity that [matches], once the app or the SDK has started it. */
    private fun started(what: String, matches: (Intent) -> Boolean): Intent {
        var intent: Intent? = null
        waitFor(what) {
            intent = shadowOf(app).nextStartedActivity?.takeIf(matches) ?: intent
            intent != null
        }
        return intent!!
    }

    /** The SDK's card page that a registration opened: the card typed there, as on the host's page. */
    private fun typeCardOnThePage(pan: String, expiry: String, pin: String) {
        val pageIntent = started("registration page") { it.action?.endsWith(".action.nofregistration") == true }
        val page = Robolectric.buildActivity(NofRegistrationWebViewActivity::class.java, pageIntent).setup().get()
        val webView = page.findViewById<WebView>(R.id.wv_registration)
        waitFor("card page") { shadowOf(webView).lastLoadDataWithBaseURL != null }
        val regId = Regex("name=\"regId\" value=\"(\\w+)\"").find(shadowOf(webView).lastLoadDataWithBaseURL.data)!!.groupValues[1]
        val answer = http.newCall(Request.Builder().url(host.url() + "/nof/nofRegCard")
            .post(FormBody.Builder().add("regId", regId).add("pan", pan).add("expiry", expiry).add("pin", pin).build())
            .build()).execute().use { it.body!!.string() }
        val secure = JsonParser.parseString(Regex("processSecureResponse\\((.*)\\);").find(answer)!!.groupValues[1]).asString
        (shadowOf(webView).getJavascriptInterface("webview") as NofRegistrationWebViewActivity.JsBridge).processSecureResponse(secure)
    }

    /** The SDK's PIN screen that a debit opened: [pin] typed there. */
    private fun typePin(pin: String) {
        val pinIntent = started("PIN screen") { it.component?.className == CFAPinActivity::class.java.name }
        val screen = Robolectric.buildActivity(CFAPinActivity::class.java, pinIntent).setup().get()
        waitFor("PIN field") { screen.findViewById<NetsSecureEditText>(R.id.et_pin_overlay_pin) != null }
        screen.findViewById<NetsSecureEditText>(R.id.et_pin_overlay_pin).apply {
            setText(pin)
            onEditorAction(EditorInfo.IME_ACTION_DONE)
        }
    }

    /** The app started signed in, in [language], with the replacement backend (and the SDK on the NETS host). */
    private fun appStart(language: String = "en", test: (AppDriver, UnpaidBooking) -> Unit) {
        val env = BackendKoin()
        try {
            val d = AppDriver.signedIn(env, language = language)
            // As the PIN screen does once the user has logged in: the profile is stored.
            d.on { it.observeProfileInfo { null } }
            d.until { PrefManager.user != null }
            test(d, UnpaidBooking(env))
        } finally {
            env.stop()
        }
    }

    /** A booking [days] ahead whose gateway list registers a DBS card: the card-added dialog shows. */
    private fun cardRegisteredAtTheGateways(d: AppDriver, bookings: UnpaidBooking, days: Long): JsonObject {
        val booking = bookings.book(days)
        d.gateways(booking)
        d.until { NofService.isInitialized() }
        d.touch(d.view(AppR.id.netsCard))
        d.tap(AppR.id.payNowButton)
        typeCardOnThePage("4111111111111111", "1230", "2468")
        d.until { d.fragments().any { it is NetsCardAddSuccessDialogFragment } }
        return booking
    }

    /** As [cardRegisteredAtTheGateways], then Continue: the pay screen with the card. */
    private fun cardOnThePayScreen(d: AppDriver, bookings: UnpaidBooking, days: Long): JsonObject {
        val booking = cardRegisteredAtTheGateways(d, bookings, days)
        d.tap(AppR.id.btnContinue)
        d.until { d.destination() == AppR.id.flightPaymentFragment && d.sees("DBS (****1111)") }
        return booking
    }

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card's lines are read from their pixels
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun b_j23_cardRegisteredAtTheGatewaysPaysTheBookingWithItsPin() = appStart { d, bookings ->
        // The card is saved and shown; the booking's 265.00 is above the PIN limit.
        val booking = cardRegisteredAtTheGateways(d, bookings, 20)
        for (line in listOf(AppR.id.tvBankName, AppR.id.tvCardNumber)) assertTrue(d.inkOn(d.view(line)) > 0)
        assertEquals("1111", PrefManager.netsCard?.lastLourDigits)
        d.tap(AppR.id.btnContinue)
        d.until { d.destination() == AppR.id.flightPaymentFragment && d.sees("DBS (****1111)") }
        d.tap(AppR.id.button)
        typePin("2468")

        d.until { d.destination() == AppR.id.bankTransferTicketStatusFragment }
        val invoice = bookings.invoice(booking["id"].asString)
        assertEquals("PAID", invoice["status"].asString)
        val payment = invoice.getAsJsonArray("transactions")[0].asJsonObject
        assertEquals("NETSCLICK", payment["gateway"].asString)
        assertEquals("SUCCESS", payment["status"].asString)
        assertEquals(NetsHost.MERCHANT_ID, host.cards().single { it.last4 == "1111" }.mid)
    }

    @Test
    fun c_theMerchantIdAndTheSdkResultAreChecked() {
        if (!NofService.isInitialized()) initialize()
        // The given placeholder is no merchant id: the SDK refuses it before opening the page.
        val refused = Result()
        Registration("YOUR_NETS_MERCHANT_ID", MUID).invoke(refused)
        waitFor("the refusal") { refused.done }
        assertEquals("9983", refused.error)
        // The refusal came before the progress screen was up: the screen closes as it opens.
        val progress = started("progress screen") { it.component?.className == RegisterStartProgressActivity::class.java.name }
        assertTrue(Robolectric.buildActivity(RegisterStartProgressActivity::class.java, progress).setup().get().isFinishing)
        // An SDK result the host never issued registers nothing.
        val otp = data("POST", "api/v1/hometown/login/", mapOf("username" to "81234567", "phone_code" to "65",
            "region" to "SG", "device_id" to "test-device", "grant_type" to "PASSWORDLESS"))
        access = data("POST", "api/v1/hometown/otp_verify/", mapOf("request_id" to otp["request_id"].asString,
            "username" to "81234567", "otp" to otp["otp"].asString))["access"].asString
        assertEquals(400, call("POST", "api/v1-en/pub/payment/netsclick/register/",
            mapOf("muid" to MUID, "platform" to "ANDROID", "response_text" to "01001231000000000000")).first)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved card's lines are read from their pixels
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun d_j34_profileRegistersACardThatAGatewayListThenRemoves() = appStart("bn") { d, bookings ->
        // In Bangla, as the card host takes its login only with the time in ASCII digits.
        d.tap(AppR.id.navProfile)
        d.tapText(d.on { it.getString(AppR.string.nets_card_details) })
        d.until { d.fragments().any { it is NetsCardManagementFragment } }
        // The add-card tab tells how a card is linked.
        d.tap(AppR.id.tvAddCard)
        d.tap(AppR.id.btnLinkCard)
        d.until { d.destination() == AppR.id.netsCardAddDetailsFragment }
        d.back()
        d.until { NofService.isInitialized() && d.fragments().any { it is NetsCardManagementFragment && it.isResumed } }
        d.tap(AppR.id.tvNetsCard)
        d.tap(AppR.id.btnRegister)
        typeCardOnThePage("5500000000000004", "0129", "1357")
        d.until { d.sees("OCBC (****0004)") }
        assertEquals("0004", DB.getInstance().getFirstNOFCard().fpanLast4Digits)
        for (line in listOf(AppR.id.tvCardName, AppR.id.tvExpiry)) assertTrue(d.inkOn(d.view(line)) > 0)

        // A booking's gateway list shows the card; its row removes it, once confirmed.
        val booking = bookings.book(21)
        d.back()
        d.gateways(booking)
        assertTrue(d.sees("OCBC (****0004)"))
        assertTrue(d.sees(d.on { it.getString(AppR.string.nets_card_label) }))
        d.on { it.findViewById<View>(AppR.id.netsCard).findViewById<View>(AppR.id.actionTextView).performClick() }
        d.until { d.fragments().any { it is NetsCardRemoveConfirmDialogFragment } }
        d.tap(AppR.id.btnRemoveCard)
        d.until { PrefManager.netsCard == null && DB.getInstance().getFirstNOFCard() == null }
        assertFalse(host.cards().single { it.last4 == "0004" }.active)
        // The row offers to add a card again.
        d.until { !d.sees("OCBC (****0004)") }
        assertTrue(d.sees(d.on { it.getString(AppR.string.nets_card_tab_add) }))
    }

    @Test
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun e_aDebitTheBackendCannotPassOnIsReportedOnBothPayScreens() = appStart { d, bookings ->
        val booking = cardOnThePayScreen(d, bookings, 22)

        // The backend's link to the card host is down: it answers 502 to each debit.
        val linked = Backend.netsGateway
        Backend.netsGateway = "http://localhost:" + java.net.ServerSocket(0).use { it.localPort }
        try {
            ShadowToast.reset()
            d.tap(AppR.id.button)
            d.until { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Bad gateway, Please check your internet connection.", ShadowToast.getTextOfLatestToast())
            assertFalse(d.view<View>(AppR.id.loading_layout).isShown)

            // The saved card from the gateway list: the same answer, and the list stays.
            d.back()
            d.until { d.destination() == AppR.id.flightPaymentGatewayOptionsFragment && d.sees("DBS (****1111)") }
            ShadowToast.reset()
            d.tap(AppR.id.netsCard)
            d.tap(AppR.id.payNowButton)
            d.until { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Bad gateway, Please check your internet connection.", ShadowToast.getTextOfLatestToast())
            assertEquals(AppR.id.flightPaymentGatewayOptionsFragment, d.destination())
        } finally {
            Backend.netsGateway = linked
        }
        assertEquals("0.00", bookings.invoice(booking["id"].asString)["paid_amount"].asString)
    }

    /** J23: the saved card's row picked on the gateway list is framed apart from the rows left. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the frames are read from their pixels
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun e1_theSavedCardsRowPickedIsFramedApart() = appStart { d, bookings ->
        cardOnThePayScreen(d, bookings, 24)
        d.back()
        d.until { d.destination() == AppR.id.flightPaymentGatewayOptionsFragment && d.sees("DBS (****1111)") }
        d.tap(AppR.id.netsCard)
        // the colour at the middle of a row's left edge, as its frame draws it
        fun edge(row: View): Int = row.findViewById<View>(AppR.id.optionLayout).let { f ->
            Bitmap.createBitmap(f.width, f.height, Bitmap.Config.ARGB_8888)
                .also { f.draw(Canvas(it)) }.getPixel(0, f.height / 2)
        }
        d.on { a ->
            val left = listOf(AppR.id.payNowPartial, AppR.id.paypartial, AppR.id.hitPayPartial, AppR.id.bankTransfer)
                .map { a.findViewById<View>(it) }.filter { it.isShown }
            assertTrue(left.isNotEmpty())
            for (row in left) assertTrue(edge(a.findViewById(AppR.id.netsCard)) != edge(row))
        }
    }

    /** J23: a debit sent with an access token the backend no longer takes is sent again once the session is renewed. */
    @Test
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun e2_aDebitRefusedForItsTokenIsSentAgainOnceRenewed() = appStart { d, bookings ->
        val booking = cardOnThePayScreen(d, bookings, 25)
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        d.tap(AppR.id.button)
        typePin("2468")
        d.until { d.destination() == AppR.id.bankTransferTicketStatusFragment }
        assertEquals("PAID", bookings.invoice(booking["id"].asString)["status"].asString)
    }

    @Test
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun f_aWrongPinIsReportedAndLeavesTheBookingUnpaid() = appStart { d, bookings ->
        val booking = cardOnThePayScreen(d, bookings, 23)
        ShadowToast.reset()
        d.tap(AppR.id.button)
        typePin("1111")

        d.until { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The request was not completed. The server received an invalid response from the upstream server.",
            ShadowToast.getTextOfLatestToast())
        assertEquals(AppR.id.flightPaymentFragment, d.destination())
        assertEquals("0.00", bookings.invoice(booking["id"].asString)["paid_amount"].asString)
    }

    /** J34 on a phone turned sideways: a finger reaches the profile card screen's Register card. */
    @Test
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w640dp-h360dp-land-xhdpi")
    fun g_inLandscapeTheProfilesRegisterCardIsReached() = appStart { d, _ ->
        d.tap(AppR.id.navProfile)
        d.tapText(d.on { it.getString(AppR.string.nets_card_details) })
        d.until { NofService.isInitialized() && d.fragments().any { it is NetsCardManagementFragment && it.isResumed } }
        d.touch(d.view(AppR.id.btnRegister))
        val page = started("registration page") { it.action?.endsWith(".action.nofregistration") == true }
        // The page the turn recreates ends its registration, which the card screen is told of.
        Robolectric.buildActivity(NofRegistrationWebViewActivity::class.java, page).setup().recreate()
        d.until { ShadowLog.getLogsForTag("registration").any { it.msg == "registering nets card failed: 9992" } }
    }

    /** J34 on a phone turned sideways: the card guide's second step (the PIN) is shown. */
    @Test
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w640dp-h360dp-land-xhdpi")
    fun h_inLandscapeTheCardGuidesSecondStepIsShown() = appStart { d, _ ->
        d.tap(AppR.id.navProfile)
        d.tapText(d.on { it.getString(AppR.string.nets_card_details) })
        d.until { d.fragments().any { it is NetsCardManagementFragment } }
        d.tap(AppR.id.tvAddCard)
        d.touch(d.view(AppR.id.btnLinkCard))
        d.until { d.destination() == AppR.id.netsCardAddDetailsFragment }
        d.touch(d.view(AppR.id.tvStepTwo))
        // Continue leaves the guide for the card screen.
        d.tap(AppR.id.layoutButton)
        d.until { d.fragments().any { it is NetsCardManagementFragment && it.isResumed } }
    }

    /** J23: a debit the host refuses for a card it no longer has (HTTP 417) drops the card, and the gateway list's row with it. */
    @Test
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun i_aCardTheHostNoLongerHasLeavesTheGatewayListsRow() = appStart { d, bookings ->
        cardRegisteredAtTheGateways(d, bookings, 24)
        d.tap(AppR.id.ivClose)
        d.until { d.destination() == AppR.id.flightPaymentGatewayOptionsFragment && d.sees("DBS (****1111)") }
        host.card(PrefManager.netsCard!!.token).active = false
        d.tap(AppR.id.netsCard)
        d.tap(AppR.id.payNowButton)
        d.until { PrefManager.netsCard == null }
        d.until { !d.sees("DBS (****1111)") }
    }

    /** J23: a card registration refused for its access token is registered once the session is renewed. */
    @Test
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun j_aRegistrationRefusedForItsTokenIsSentAgainOnceRenewed() = appStart { d, bookings ->
        val booking = bookings.book(26)
        d.gateways(booking)
        d.until { NofService.isInitialized() }
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        d.touch(d.view(AppR.id.netsCard))
        d.tap(AppR.id.payNowButton)
        typeCardOnThePage("4111111111111111", "1230", "2468")
        d.until { d.fragments().any { it is NetsCardAddSuccessDialogFragment } }
        assertEquals("1111", PrefManager.netsCard?.lastLourDigits)
    }

    /** J23: a debit under way when the user leaves the app and comes back before its answer is sent once: the card stays and pays. */
    @Test
    @Config(application = SignedHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
    fun k_aDebitUnderWayWhenTheAppIsLeftAndResumedIsSentOnce() = appStart { d, bookings ->
        val booking = cardOnThePayScreen(d, bookings, 27)
        d.comeBackBeforeTheAnswer({ d.tap(AppR.id.button) }) { d.fragments().filterIsInstance<NetsAddCardSuccessFragment>().single().viewModel.netsDebitLiveData.value?.isInProgress == true }
        typePin("2468")
        d.until { d.destination() == AppR.id.bankTransferTicketStatusFragment }
        val invoice = bookings.invoice(booking["id"].asString)
        assertEquals("PAID", invoice["status"].asString)
        assertEquals("1111", PrefManager.netsCard?.lastLourDigits)
        assertEquals(1, invoice.getAsJsonArray("transactions").size())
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
            // The app reads it when it starts.
            System.setProperty(NetsConfig.PROPERTY, host.url())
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
