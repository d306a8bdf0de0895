package remittance

import android.app.Activity
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.RemittanceApiServices
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.PolicyUpdateResult
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.gozayaan.hometown.views.fragments.profile.RemittancePreviousTransactionFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceSendOptionFragment
import android.gozayaan.hometown.views.fragments.remittance.exceed_limit.RemittancePassportSelfieAndWorkPermitPreviewFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.KycVerificationTypeFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.KycVerificationTypeLoginRunnable
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.SingpassKycVerificationWebViewFragment
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.navigation.NavAction
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import callbacks.PassportSelfieResultListener
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * J49 remittance history, J48 exceed-limit policy request, J41 KYC through Singpass, J43 the
 * delivery method: each through the screen that runs it (hosted in an activity, sharing the
 * remittance view model as the app does), its observers and the repository, against the
 * replacement backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class RemittanceMoreJobsTest {
    private lateinit var env: BackendKoin
    private lateinit var activity: AppCompatActivity
    private lateinit var nav: NavController
    private val reached = mutableListOf<Int>()

    /** Records where the screens navigate; the graph is not shown. */
    private inner class Recorder : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination("fragment")
        override fun navigate(destination: NavDestination, args: android.os.Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?): NavDestination {
            reached += destination.id
            return destination
        }
    }

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        env.logIn(PHONE)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.Theme_HomeTown)
        activity = controller.setup().get()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun historyListsEachRemittanceOnceAcrossPagesThenOpensOne() {
        val contactId = verifiedSenderWithWallet()
        // Five transfers a day is the sending policy's limit.
        val created = (1..5).map { createRemittance(contactId, 100 + it) }

        val screen = host(RemittancePreviousTransactionFragment())
        val viewModel = screen.viewModel
        until { viewModel.currencyOptions.value?.size == 5 && viewModel.remittanceQuery.value == null }
        // Reaching the end of the list asks for the next page, as the list's scroll listener does.
        viewModel.currentPage++
        screen.fetchTransactions()
        until { viewModel.remittanceQuery.value == null }

        assertEquals(created.reversed(), viewModel.currencyOptions.value!!.map { it.id })

        // A row tap loads that remittance for the status screens.
        viewModel.selectedTransactionId.value = created[2]
        until { viewModel.selectedRemittance != null }
        val picked = viewModel.selectedRemittance!!
        assertEquals(created[2], picked.id)
        assertEquals("INITIATED", picked.status)
        assertEquals(103f, picked.originalAmount)
        assertEquals("Rahim Uddin", picked.disbursement!!.name)
    }

    @Test
    fun exceedLimitRequestCarriesTheUploadedWorkPermitAndPassportSelfie() {
        val screen = host(RemittancePassportSelfieAndWorkPermitPreviewFragment())
        val viewModel = screen.viewModel
        // The picker's results, first the work permit, then the passport selfie.
        screen.isPassportCapture = false
        PassportSelfieResultListener(0, screen).onActivityResult(picked("work-permit"))
        until { viewModel.workPermitFrontProof != null }
        screen.isPassportCapture = true
        PassportSelfieResultListener(0, screen).onActivityResult(picked("passport-selfie"))
        until { viewModel.passportWithSelfieImage != null }
        val workPermit = viewModel.workPermitFrontProof!!
        val selfie = viewModel.passportWithSelfieImage!!
        assertTrue(workPermit != selfie)

        screen.binding.buttonBinding.button.performClick()
        val request = success<PolicyUpdateResult>(viewModel.policyUpdateDisplay)
        assertEquals("PENDING", request.status)
        assertEquals(workPermit, request.idFrontUrl)
        assertEquals(selfie, request.photoUrl)
        assertEquals("Limit update", request.reason)
        // The screen clears both pictures and shows the success screen.
        until { reached.isNotEmpty() }
        assertNull(viewModel.passportWithSelfieImage)
        assertEquals(listOf(R.id.action_remittanceKycVerificationPassportPhotoPreviewFragment_to_remittanceVerificationSuccessFragment), reached)
    }

    @Test
    fun singpassPageOpensAndItsConsentVerifiesTheSender() {
        val type = host(KycVerificationTypeFragment())
        val viewModel = type.viewModel
        // The online option's step once the click is dispatched.
        KycVerificationTypeLoginRunnable(type).run()
        until { reached.isNotEmpty() }
        assertEquals(listOf(R.id.fileAction), reached)

        val page = host(SingpassKycVerificationWebViewFragment())
        val webView = page.binding!!.webView as WebView
        val url = shadowOf(webView).lastLoadedUrl
        assertNotNull("the web view loads no page", url)
        assertTrue(url, url.contains("kyc/singpass/authorize?state="))

        // The user agrees on the page; the page redirects to the callback URL.
        val html = (URL(url).openConnection() as HttpURLConnection).inputStream.readBytes().decodeToString()
        val consent = Regex("href=\"([^\"]*kyc/singpass/consent[^\"]*)\"").find(html)!!.groupValues[1]
        val agree = (URL(consent).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
        assertEquals(302, agree.responseCode)
        val callback = agree.getHeaderField("Location")
        reached.clear()
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(callback)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertEquals(listOf(R.id.action_singpassKycVerificationWebViewFragment_to_singpassEkycPreviewFragment), reached)

        val user = success<RemittanceUserData>(viewModel.repository.getRemittanceUser())
        assertEquals(true, user.isKycVerified)
        assertEquals("FIN", user.idType)
    }

    @Test
    fun chosenDeliveryMethodPricesTheQuote() {
        val screen = host(RemittanceSendOptionFragment())
        val viewModel = screen.viewModel
        // The screen loads the disbursement gateways; every option it offers is an active one.
        until { viewModel.gatewayListLive.value != null }
        for (option in RemittanceSendingOption.values())
            assertNotNull(option.name, viewModel.findActiveGateway(option.name))

        screen.binding!!.upayCard.root.performClick()
        assertEquals(RemittanceSendingOption.UPAY, viewModel.selectedSendingOption)
        viewModel.dollarRateAmount = 500
        screen.requestDollarRate()
        val quote = success<CurrencyRateResult>(viewModel.sendingOptionDisplay)
        // UPAY has no own tier: 4.50 up to 1000 SGD (bKash, the default, would be 4.00).
        assertEquals("4.50", quote.fees)
        assertEquals(500, quote.originalAmount)
    }

    private fun <F : RemittanceBaseFragment> host(fragment: F): F {
        nav = NavController(activity)
        nav.navigatorProvider.addNavigator("fragment", Recorder())
        val graph = NavGraph(nav.navigatorProvider.getNavigator(NavGraphNavigator::class.java))
        graph.addDestination(NavDestination("fragment").apply { id = START })
        graph.setStartDestination(START)
        for (action in ACTIONS) {
            graph.addDestination(NavDestination("fragment").apply { id = action })
            graph.putAction(action, NavAction(action))
        }
        nav.setGraph(graph, null)
        reached.clear()
        val content = activity.findViewById<View>(android.R.id.content)
        Navigation.setViewNavController(content, nav)
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun picked(name: String): ActivityResult {
        val file = File.createTempFile(name, ".jpg").apply {
            writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 1, 2, 3, 4))
            deleteOnExit()
        }
        return ActivityResult(Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    private fun until(condition: () -> Boolean) {
        var waits = 0
        while (!condition() && waits++ < 500) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Let any follow-up the answer started settle too.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun api(): RemittanceApiServices = GlobalContext.get().get()

    /** A KYC-verified sender with a saved bKash recipient; returns the recipient's contact id. */
    private fun verifiedSenderWithWallet(): String = runBlocking {
        val kyc = KycVerificationBody(
            firstName = "Rahim", lastName = "Uddin", dateOfBirth = "1990-05-01", idNumber = "G1234567N", idFront = "https://x/id.jpg"
        )
        assertTrue(api().updateProfilePatch(body = kyc.requestBody()).isSuccessful)
        env.backend.approveKyc(PHONE)
        api().saveContact(body = RemittanceContactBody(gateway = "BKASH", name = "Rahim Uddin", wallet = "01712345678"))
            .body()!!.data!!.id!!
    }

    private fun createRemittance(contactId: String, amount: Int): String = runBlocking {
        api().createRemittance(body = RemittanceCreateBody(
            fromCurrency = "SGD", toCurrency = "BDT", contactId = contactId, disburseGateway = "BKASH",
            collectionGateway = "BANK_TRANSFER", fromAmount = amount
        )).body()!!.data!!.id!!
    }

    /** Awaits the answer and returns its success payload, failing with the error code otherwise. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> success(liveData: LiveData<LiveDataState>): T {
        val state = BackendKoin.await(liveData) { it?.onSuccess != null || it?.onError != null }
        assertNotNull("no answer", state)
        assertTrue("error ${state!!.onError?.peekContent()}", state.onError == null)
        return state.onSuccess!!.peekContent() as T
    }

    companion object {
        const val PHONE = "81234567"
        private const val START = 1
        private val ACTIONS = listOf(
            R.id.fileAction,
            R.id.action_singpassKycVerificationWebViewFragment_to_singpassEkycPreviewFragment,
            R.id.action_remittanceKycVerificationPassportPhotoPreviewFragment_to_remittanceVerificationSuccessFragment,
            R.id.paymentFragment,
        )
    }
}
