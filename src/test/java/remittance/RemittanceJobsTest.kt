package remittance

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.RemittanceApiServices
import android.gozayaan.hometown.data.models.local.remittance.LocalNoTransactionFeeDialogState
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.services.FCMService
import android.gozayaan.hometown.start.AppDriver
import android.gozayaan.hometown.views.fragments.remittance.RemittanceMobileBankingFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycManualVerificationFormFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycVerificationAddressFormFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment
import android.gozayaan.hometown.views.fragments.remittance.kyc_verification.RemittanceKycVerificationUploadPassportPictureFragment
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.core.view.allViews
import androidx.navigation.Navigation
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.Rect
import android.content.Context
import android.content.ClipboardManager
import android.content.DialogInterface
import backend.Backend
import backend.useData
import com.github.dhaval2404.imagepicker.ImagePickerActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import android.gozayaan.hometown.utils.custom_otp_view.OtpTextWidget
import android.gozayaan.hometown.views.fragments.profile.RemittanceProfileDetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The remittance jobs (J40-J47, J49) driven from the app's start: MainActivity signed in (region
 * SG), the home's remittance tile, then taps and typed text as a sender would. Each job's test
 * starts where the former job ends (the private flows below); the sender's KYC state is set up at
 * the backend first. What reached the backend is read back through the remittance API.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class RemittanceJobsTest {
    private lateinit var env: BackendKoin
    private lateinit var app: AppDriver
    private var language = "en"
    private val zone = TimeZone.getDefault()
    private val api: RemittanceApiServices get() = GlobalContext.get().get()

    @Before
    fun setUp() {
        env = BackendKoin()
        env.logIn(PHONE)
    }

    @After
    fun tearDown() {
        Backend.disburseSeconds = 5
        TimeZone.setDefault(zone)
        env.stop()
    }

    @Test
    fun j40_homeQuotesTheAmountTypedAndSendsAVerifiedSenderOn() {
        verifiedSender()
        app = AppDriver.signedIn(env)
        app.tap(R.id.remittanceLayout)
        // The quote asked as the home opens gives the rate line, and (a day's first quote, then up to
        // twice more, four hours apart) the sheet telling of the fee-free first transfer.
        assertTrue(app.waitFor { app.destination() == R.id.noTransactionFeeDialogFragment })
        assertTrue(app.waitFor { app.view<ImageView>(R.id.iv_header).drawable != null })
        assertEquals("SGD 1 = BDT 90.41", app.view<TextView>(R.id.btn_ticket_view).text.toString())
        // a phone's Back, which reaches the sheet's own window, closes it as Got it does
        app.on { ShadowDialog.getLatestDialog().onBackPressed() }
        assertTrue(app.waitFor { app.destination() == R.id.remitrailHomeFragment })
        // its bar's help opens the help page
        app.touchText("Help")
        assertTrue(app.waitFor { app.destination() == R.id.helpFragment })
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remitrailHomeFragment })
        app.type(R.id.amountEditText, "500")
        // 88.20 SGD->BDT with the 2.5 % incentive is 90.41; the 4.50 fee is waived (first transfer).
        assertTrue(app.waitFor { app.sees("BDT 45,205.0") })
        assertTrue(app.sees("500.0 x 90.41*"))
        assertTrue(app.sees("SGD 4.5"))
        assertTrue(app.sees("SGD 0.0"))
        // the quote's lines sit under the amount field, not over the bar
        assertTrue(onScreen(R.id.btn_ticket_view).top >= onScreen(R.id.amountEditText).bottom)
        // the rate line opens the rate's details
        app.tap(R.id.btn_ticket_view)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceRateDetailsBottomSheetFragment })
        assertEquals("90.41 BDT", app.view<TextView>(R.id.fxRateText2).text.toString())
        assertEquals("2.5%", app.view<TextView>(R.id.incentiveText).text.toString())
        app.on { ShadowDialog.getLatestDialog().onBackPressed() }
        assertTrue(app.waitFor { app.view<View>(R.id.remitDoneButton).isEnabled })
        press(R.id.remitDoneButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceStartFragment })
    }

    /** J40 on a phone turned sideways: a finger reaches the rate line under the quote, which opens the rate's details. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun inLandscapeTheRateLineIsReached() {
        verifiedSender()
        toRemittanceHome()
        app.type(R.id.amountEditText, "500")
        assertTrue(app.waitFor { app.sees("BDT 45,205.0") })
        app.touch(app.view(R.id.btn_ticket_view))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceRateDetailsBottomSheetFragment })
    }

    /** J44 on a phone turned sideways: a finger reaches the saved recipient listed under the wallet's number field. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun inLandscapeASavedWalletRecipientIsReached() {
        toWalletRecipient()
        assertTrue(app.waitFor { app.sees("Karim") })
        app.touchText("Karim")
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendReasonFragment })
    }

    /** J40: a sender who last saw the fee-free sheet on this day of the year, a year ago (as often as a day allows), sees it again today. */
    @Test
    fun theFeeFreeSheetSeenOnThisDayAYearAgoOpensToday() {
        verifiedSender()
        val now = java.time.LocalDateTime.now()
        val yearAgo = now.minusYears(1).let { it.withDayOfYear(minOf(now.dayOfYear, it.toLocalDate().lengthOfYear())) }
        PrefManager.saveNoTransactionFeeDialogState(LocalNoTransactionFeeDialogState(
            yearAgo.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)), 2))
        app = AppDriver.signedIn(env)
        app.tap(R.id.remittanceLayout)
        assertTrue(app.waitFor { app.destination() == R.id.noTransactionFeeDialogFragment })
    }

    /** J40: the quote asked as the home opens (no amount yet) stops its loaders, as does one given up when the amount is erased; one the backend can't be reached for says so and stops them too. */
    @Test
    fun homeQuotesAsItOpensAndSaysWhenTheBackendCantBeReached() {
        verifiedSender()
        toRemittanceHome()
        assertTrue(app.waitFor { !app.view<View>(R.id.remitLoadingBar).isShown })
        try {
            Backend.answerDelayMillis = 2000
            app.type(R.id.amountEditText, "500")
            assertTrue(app.waitFor { app.view<View>(R.id.homeId).isShown })
            app.type(R.id.amountEditText, "")
            app.idle(900)
        } finally {
            Backend.answerDelayMillis = 0
        }
        app.idle(2500)
        assertFalse(app.view<View>(R.id.homeId).isShown)
        env.backend.stop()
        app.type(R.id.amountEditText, "500")
        assertTrue(app.waitFor { ShadowToast.getTextOfLatestToast() == "Server is unreachable, please try again." })
        assertFalse(app.view<View>(R.id.remitLoadingBar).isShown || app.view<View>(R.id.homeId).isShown)
    }

    @Test
    fun j41_singpassPageVerifiesTheSender() {
        toKycChoice()
        app.touch(app.view(R.id.onlineOption))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSingpassVerificationFragment })
        // the tab not chosen keeps a readable word on its white ground
        assertTrue(ColorUtils.calculateContrast(app.view<TextView>(R.id.tabManual).currentTextColor, Color.WHITE) >= 3.0)
        press(R.id.buttonBinding)
        assertTrue(app.waitFor { app.destination() == R.id.singpassKycVerificationWebViewFragment })
        agreeOnSingpassPage()
        assertTrue(app.waitFor { app.destination() == R.id.singpassVerificationSuccessFragment })
        assertTrue(app.sees("Singpass verification"))

        val user = remittanceUser()
        assertEquals(true, user.isKycVerified)
        assertEquals("WEP", user.idType)
        // its bar's arrow goes home; the remittance home then sends the verified sender on to the delivery methods
        app.touch(app.view(R.id.llBack))
        assertTrue(app.waitFor { app.destination() == R.id.mainScreenFragment })
        app.tap(R.id.remittanceLayout)
        assertTrue(app.waitFor { app.destination() == R.id.remitrailHomeFragment })
        app.type(R.id.amountEditText, "500")
        assertTrue(app.waitFor { app.view<View>(R.id.remitDoneButton).isEnabled })
        press(R.id.remitDoneButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceStartFragment })
    }

    @Test
    fun j42_manualKycSendsTheFormPicturesAndAddressForReview() {
        toAddressFormWithItsProof()
        assertTrue(app.waitFor { app.view<View>(R.id.bankSelectView).isEnabled })
        // a finger reaches Next below the address proof's picture
        app.touch(app.view(R.id.bankSelectView))

        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycEditFragment })
        for (shown in listOf("Rahim Uddin", "1990-05-01", "Work Permit", "G1234567N", "81234567", "640010"))
            assertTrue(shown, app.sees(shown))
        termsLink()
        app.touch(app.view(R.id.remitCheckBox))
        app.touch(app.view(R.id.btn_submit_proof))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycVerificationOngoingFragment })

        val user = remittanceUser()
        assertEquals(true, user.isKycInProcess)
        assertEquals("Rahim", user.firstName)
        assertEquals("G1234567N", user.idNumber)
        assertEquals("10 Jurong West Street 91 #05-12", user.address)
        assertEquals("640010", user.postalCode)
        assertNotNull(user.addressProof)
        val sent = raw("users/")
        for (picture in listOf("id_front", "id_back", "photo")) assertTrue(picture, sent.get(picture).isJsonPrimitive)
        // Back, as the home button does, leaves the forms sent for the remittance home
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remitrailHomeFragment })
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.mainScreenFragment })
    }

    @Test
    fun j43_bankTransferLeadsToTheBankRecipientsSentToBefore() {
        verifiedSender()
        savedRecipient(RemittanceContactBody(gateway = "BANK_TRANSFER", name = "Karim Ahmed", account = "1234567890123", bank = "BRAC Bank", branch = "Motijheel"))
        toSendOptions()
        assertFalse(app.view<View>(R.id.continueButton).isEnabled)
        app.tap(R.id.bankTransferCard)
        press(R.id.continueButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceBankPreviousTransactionFragment })
        assertTrue(app.waitFor { app.sees("Karim Ahmed") })
    }

    /** J43's wallets other than bKash: each card shows its name, and the one picked is the wallet checked. */
    @Test
    fun j43_upayAndTapAreNamedAndTheWalletPickedIsChecked() {
        verifiedSender()
        savedRecipient(RemittanceContactBody(gateway = "UPAY", name = "Karim", wallet = "01812345678"))
        toSendOptions()
        assertTrue(app.sees("Tap"))
        // each wallet's card shows its own mark, and only bKash's the badge
        for (card in listOf(R.id.upayCard, R.id.tapCard)) app.on {
            assertNotNull(it.findViewById<View>(card).findViewById<ImageView>(R.id.icon).drawable)
            assertFalse(it.findViewById<View>(card).findViewById<View>(R.id.badge).isShown)
        }
        toWalletFromSendOptions("Upay")
        // a saved Upay recipient is offered with its number, as a bKash one is
        assertTrue(app.waitFor { app.sees("Karim") })
        assertTrue(app.shown().toString(), app.sees("01812345678"))
        toPurposeFromWallet("01712345678", "UPAY")
    }

    /** J44 for a sender with no recipient saved yet: the number typed, checked, then saved. */
    @Test
    fun j44_walletRecipientIsCheckedThenSaved() {
        verifiedSender()
        toSendOptions()
        toWalletFromSendOptions()
        // typed key by key with a dash, which the field leaves out
        app.on { "01712-345678".forEach { key -> app.view<EditText>(R.id.walletNumberInput).text!!.append("$key") } }
        // the number's box (its focus and warning border) lies around the number field
        val box = onScreen(R.id.walletInputBox)
        val field = onScreen(R.id.walletNumberInput)
        assertTrue(box.top <= field.top && box.bottom >= field.bottom)
        press(R.id.walletCheckButton)
        // The wallet check names the account; the same button then confirms the recipient.
        assertTrue(app.waitFor { app.sees("BKASH account ****5678") })
        press(R.id.walletCheckButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendReasonFragment })

        val saved = contacts("BKASH").single { it.wallet == "01712345678" }
        assertEquals("BKASH account ****5678", saved.name)
        assertTrue(saved.proxyId!!.startsWith("PX"))
    }

    /** J44: Check pressed before a number is typed is refused by the backend and leaves the wallet screen working. */
    @Test
    fun aWalletCheckedWithNoNumberStaysOnTheWalletScreen() {
        verifiedSender()
        toSendOptions()
        toWalletFromSendOptions()
        press(R.id.walletCheckButton)
        app.idle(1000)
        assertEquals(R.id.remittanceMobileBankingFragment, app.destination())
    }

    /** J44: a wallet checked when the backend takes neither token ends the session in one login, not a login over another. */
    @Test
    fun aWalletCheckedWhenTheBackendTakesNeitherTokenOpensOneLogin() {
        toWalletRecipient()
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked", refresh = "rt.revoked"))
        app.on { app.view<View>(R.id.walletNumberInput).requestFocus() }
        app.type(R.id.walletNumberInput, "01712345678")
        press(R.id.walletCheckButton)
        assertTrue(app.waitFor { app.destination() == R.id.phoneFragment })
        app.idle(1000)
        assertEquals(R.id.remittanceMobileBankingFragment, app.previousDestination())
    }

    /** J43/J44: the bank recipients the delivery methods asked for are not offered as bKash recipients while bKash's own are on their way. */
    @Test
    fun bankRecipientsAreNotOfferedOnTheWalletScreen() {
        verifiedSender()
        savedRecipient(RemittanceContactBody(gateway = "BANK_TRANSFER", name = "Karim Ahmed", account = "1234567890123", bank = "BRAC Bank", branch = "Motijheel"))
        toSendOptions()
        app.idle(500)
        try {
            Backend.answerDelayMillis = 2000
            toWalletFromSendOptions()
            assertFalse(app.sees("Karim Ahmed"))
        } finally {
            Backend.answerDelayMillis = 0
        }
    }

    /** J44/J45 for a sender with many saved recipients: the wallet check and the oldest bank recipient stay in reach. */
    @Test
    fun manySavedRecipientsLeaveTheWalletCheckAndTheOldestBankRecipientInReach() {
        verifiedSender()
        repeat(10) {
            savedRecipient(RemittanceContactBody(gateway = "BKASH", name = "Wallet $it", wallet = "0181234567$it"))
            savedRecipient(RemittanceContactBody(gateway = "BANK_TRANSFER", name = "Recipient $it", account = "12345678901$it", bank = "BRAC Bank", branch = "Motijheel"))
        }
        toSendOptions()
        toWalletFromSendOptions()
        assertTrue(app.waitFor { app.sees("Wallet 9") })
        app.on { app.view<View>(R.id.walletNumberInput).requestFocus() }
        app.type(R.id.walletNumberInput, "01712345678")
        app.touch(app.view(R.id.walletCheckButton))
        assertTrue(app.waitFor { app.sees("BKASH account ****5678") })

        app.back()
        toBankRecipients()
        assertTrue(app.waitFor { app.sees("Recipient 9") })
        app.on { app.view<RecyclerView>(R.id.remitRecyclerView3).scrollToPosition(9) }
        app.touchText("Recipient 0")
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendReasonFragment })
    }

    /** J45 with a country's whole list of banks: the last bank of the full list is reached and picked. */
    @Test
    fun theLastOfManyBanksIsPickedFromTheFullList() {
        env.backend.useData("banks", (1..60).joinToString(",", """{"banks": [""", "]}") {
            """{"id": $it, "code": "B$it", "name": "Bank %02d", "is_featured": ${it <= 3}, "branches": [{"id": ${it * 100}, "branch_name": "Main", "routing_number": "0602617${it + 10}"}]}""".format(it)
        })
        verifiedSender()
        toSendOptions()
        toBankRecipients()
        toFullBankList()
        assertTrue(app.waitFor { app.sees("Bank 01") })
        app.on { app.view<RecyclerView>(R.id.remitRecyclerView1).scrollToPosition(59) }
        app.touchText("Bank 60")
        // the picked bank's name shows under the list
        assertTrue(app.waitFor { app.view<TextView>(R.id.bankNameText).let { it.isShown && it.text == "Bank 60" } && app.shown().count { it == "Bank 60" } == 2 })
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceRecipientIdentityFragment })
    }

    /** J45: the bank picked on the full list keeps a readable name on its row's white ground. */
    @Test
    fun thePickedBanksNameStaysReadableInTheFullList() {
        verifiedSender()
        toSendOptions()
        toBankRecipients()
        toFullBankList()
        assertTrue(app.waitFor { app.sees("BRAC Bank") })
        app.touchText("BRAC Bank")
        assertTrue(app.waitFor { app.view<TextView>(R.id.bankNameText).text == "BRAC Bank" })
        assertTrue(app.sees("Bank name"))
        val row = app.on { a -> a.window.decorView.allViews.first { row -> row.parent is RecyclerView && row.allViews.any { it is TextView && it.text == "BRAC Bank" } } }
        assertTrue(row.allViews.filterIsInstance<TextView>().all { ColorUtils.calculateContrast(it.currentTextColor, Color.WHITE) >= 3.0 })
    }

    /** J40, J45: the amount, bank search and account number fields run across their screens and say what they take. */
    @Test
    fun theSendFieldsAreSeenAcrossTheirScreens() {
        verifiedSender()
        toRemittanceHome()
        seenAcross(R.id.amountEditText, "Enter the amount to send")
        sendFromHome("500")
        toBankRecipients()
        toFullBankList()
        seenAcross(R.id.remitSearchInput, "Find bank")
        searchAndPickBank("City", "The City Bank")
        assertTrue(app.waitFor { app.destination() == R.id.remittanceRecipientIdentityFragment })
        seenAcross(R.id.et_account_number, "Enter the recipient's account number")
    }

    /** J44: a phone contact with several numbers offers them; the one picked fills the number field. */
    @Test
    fun aNumberPickedAmongAContactsNumbersFillsTheField() {
        verifiedSender()
        toSendOptions()
        toWalletFromSendOptions()
        // What the wallet screen does with a picked contact that has two numbers (those after the first keep a space).
        app.on { a ->
            app.fragments().filterIsInstance<RemittanceMobileBankingFragment>().single().viewModel.contactNumbers
                .run { clear(); addAll(listOf("01711111111", " 01822222222")) }
            a.findNavController(R.id.nav_host_activity_fragment_main).navigate(R.id.action_remittance_mobile_banking_fragment_to_remittance_dialog_fragment)
        }
        assertTrue(app.waitFor { app.destination() == R.id.contactListDialogFragment })
        app.tapText(" 01822222222")
        assertTrue(app.waitFor { app.view<EditText>(R.id.walletNumberInput).text.toString() == "01822222222" })
    }

    @Test
    fun j45_bankRecipientFromTheFullBankListAndABranch() {
        toBankForm()
        fillKarimsBankForm()
        press(R.id.btn_confirm)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendReasonFragment })

        val saved = contacts("BANK_TRANSFER").single()
        assertEquals("Karim Ahmed", saved.name)
        assertEquals("1234567", saved.account)
        assertEquals("The City Bank", saved.bank)
        assertEquals("Principal Office", saved.branch)
        // back on the recipients, a new recipient's form starts empty
        repeat(4) { app.back() }
        assertTrue(app.waitFor { app.destination() == R.id.remittanceBankPreviousTransactionFragment })
        newBankRecipientForm()
        assertEquals("", app.on { fieldIn(R.id.et_recipient_name).text.toString() })
    }

    /**
     * J45: a recipient's save answered after the user went Back from its form is not taken for the
     * next bank picked: Agrani Bank's form opens, not the purpose of a transfer to the first recipient.
     */
    @Test
    fun aBankRecipientSavedAfterBackIsNotTakenForTheNextBankPicked() {
        toBankForm()
        fillKarimsBankForm()
        try {
            Backend.answerDelayMillis = 1000
            press(R.id.btn_confirm)
            app.back()
            assertTrue(app.waitFor { app.destination() == R.id.remittanceSearchAllBankFragment })
            Thread.sleep(1500) // the save is answered to a form already left
        } finally {
            Backend.answerDelayMillis = 0
        }
        app.idle()
        assertEquals(R.id.remittanceSearchAllBankFragment, app.destination())
        searchAndPickBank("Agrani", "Agrani Bank")
        app.idle(1000)
        assertEquals(R.id.remittanceRecipientIdentityFragment, app.destination())
        assertTrue(app.waitFor { app.sees("Agrani Bank") })
    }

    @Test
    fun j46_purposeAndSourceGoIntoTheRemittanceCreated() {
        toConfirm()
        for (shown in listOf("BDT 45,205.0", "SGD 500.0", "SGD 4.0", "01712345678", "SGD 1 = BDT 90.41"))
            assertTrue(shown, app.sees(shown))
        // the fee paid, the details' last line, can be scrolled into sight
        val fee = app.view<View>(R.id.remitTwelfthText)
        app.on { fee.requestRectangleOnScreen(Rect(0, 0, fee.width, fee.height), true) }
        app.idle()
        assertTrue(app.on { onScreen(R.id.remitTwelfthText).bottom <= it.window.decorView.height })
        termsLink()
        app.tap(R.id.remitCheckBox)
        press(R.id.transactionDetailsId2)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceAgreementFragment })

        val created = remittances().single()
        assertEquals("INITIATED", created.status)
        assertEquals("FAM", created.userRemarks)
        assertEquals("I2", rawRemittance(created.id!!).get("source_of_funds").asString)
        assertEquals(500f, created.originalAmount)
        // the first transfer's discount, offered on the fee, is taken
        assertEquals("0.00" to "500.00", created.displayFees to created.displayPayable)
        assertEquals("01712345678", created.disbursement!!.wallet)
    }

    /** J46: the confirm screen waits for the quote of the amount sent, not the wallet check's quote for SGD 1. */
    @Test
    fun confirmWaitsForTheQuoteOfTheAmountSent() {
        toWalletRecipient()
        toPurposeFromWallet("01712345678")
        pick(R.id.reasonInput, "Family Expenses / Support")
        pick(R.id.sourceInput, "Income - Employment Income, Allowances")
        // the reason picked is ticked in its list
        assertTrue(app.on { app.view<AutoCompleteTextView>(R.id.reasonInput).let { field -> field.adapter.let { list ->
            list.getView((0 until list.count).first { list.getItem(it) == "Family Expenses / Support" }, null, field.parent as ViewGroup)
                .findViewById<ImageView>(R.id.spinner_icon).let { it.visibility == View.VISIBLE && it.drawable != null } } } })
        try {
            Backend.answerDelayMillis = 2000
            press(R.id.bankSelectView)
            assertTrue(app.waitFor { app.destination() == R.id.remittanceSendAmountFragment })
            app.tap(R.id.remitCheckBox)
            assertFalse(app.sees("SGD 1.0"))
            assertFalse(app.view<View>(R.id.transactionDetailsId2).isEnabled)
        } finally {
            Backend.answerDelayMillis = 0
        }
        assertTrue(app.waitFor { app.sees("BDT 45,205.0") })
        assertTrue(app.view<View>(R.id.transactionDetailsId2).isEnabled)
    }

    /** J46: a rate that moved after the purpose was given turns the confirm screen's card red and says so. */
    @Test
    fun aRateThatMovedBeforeConfirmIsSaid() {
        toWalletRecipient()
        toPurposeFromWallet("01712345678")
        env.backend.useData("rates", javaClass.getResource("/backend/rates.json")!!.readText().replace("88.2", "89.2"))
        pick(R.id.reasonInput, "Family Expenses / Support")
        pick(R.id.sourceInput, "Income - Employment Income, Allowances")
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendAmountFragment && app.view<View>(R.id.remitSixthText).isShown })
        assertTrue(app.sees("The exchange rate has been updated"))
    }

    /** J46: the confirm screen's bar, which the app makes white, shows a readable Help. */
    @Test
    fun theConfirmScreensHelpCanBeRead() {
        toConfirm()
        assertTrue(ColorUtils.calculateContrast(app.view<TextView>(R.id.tvHelp).currentTextColor, Color.WHITE) >= 3.0)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the steps' titles are read from their pixels
    fun j47_bankTransferProofPaysTheRemittance() {
        toPayment()
        // the toolbar's help opens the help centre; back returns to the payment choice
        app.tap(R.id.tvHelp)
        assertTrue(app.waitFor { app.destination() == R.id.helpFragment })
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remittanceAgreementFragment })
        app.tap(R.id.bankTransferView)
        press(R.id.continue_button)
        assertTrue(app.waitFor { app.destination() == R.id.bankTransferInstructionFragment })
        val remitId = remittances().single().remitId!!
        assertTrue(app.sees(remitId))
        // the collection gateway's account (not the delivery method's, which has none)
        assertTrue(app.sees("Remit Services Pte Ltd") && app.sees("072-765432-1"))
        press(R.id.btn_submit_proof)
        assertTrue(app.waitFor { app.destination() == R.id.paymentProofUploadFragment })
        assertFalse(app.view<View>(R.id.button).isEnabled)
        app.touch(app.view<View>(R.id.transactionPreview1).findViewById(R.id.imageView))
        takePicture("transfer-proof")
        assertTrue(app.waitFor { app.view<View>(R.id.button).isEnabled })
        // The loaded proof shows its delete, which takes it away for another.
        assertTrue(app.waitFor { app.on { it.findViewById<View>(R.id.ivDeleteTransactionImage1).isShown } })
        app.touch(app.view(R.id.ivDeleteTransactionImage1))
        assertTrue(app.waitFor { !app.view<View>(R.id.button).isEnabled })
        app.touch(app.view<View>(R.id.transactionPreview1).findViewById(R.id.imageView))
        takePicture("transfer-proof")
        assertTrue(app.waitFor { app.view<View>(R.id.button).isEnabled })
        // A second proof deleted stays deleted when the screen comes back from an error.
        app.touch(app.view<View>(R.id.transactionPreview2).findViewById(R.id.imageView))
        takePicture("second-proof")
        assertTrue(app.waitFor { app.on { it.findViewById<View>(R.id.ivDeleteTransactionImage2).isShown } })
        app.touch(app.view(R.id.ivDeleteTransactionImage2))
        app.offline {
            press(R.id.button)
            assertTrue(app.waitFor { app.destination() == R.id.errorFragment })
        }
        app.tap(R.id.btn_try_again)
        assertTrue(app.waitFor { app.destination() == R.id.paymentProofUploadFragment })
        app.idle(500)
        assertFalse(app.on { it.findViewById<View>(R.id.ivDeleteTransactionImage2).isShown })
        press(R.id.button)
        assertTrue(app.waitFor { app.destination() == R.id.bankTransferTicketStatusFragment })
        assertTrue(app.sees("Payment check"))
        // under review, the "Payment sent" step plays its animation where its check icon was
        assertTrue(app.waitFor { app.on { a -> a.window.decorView.allViews.filterIsInstance<com.airbnb.lottie.LottieAnimationView>()
            .any { it.isShown && it.composition != null && it.height > 0 } } })
        // each step's title stands out from the ground the screen gives it
        for (step in listOf("Order placed", "Payment sent", "Payment check"))
            assertTrue(step, app.inkOn(app.on { app.shownText(step) }) > 0)

        val paid = remittances().single()
        assertEquals("COLLECTION_INITIATED", paid.status)
        assertEquals("BANK_TRANSFER", paid.collection!!.gateway)
        val collection = rawRemittance(paid.id!!).getAsJsonObject("collection")
        assertTrue(collection.get("doc_url").asString.contains("/media/"))
        assertTrue(collection.get("doc_url_2").isJsonNull)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the code shown is read back from its pixels
    fun j47_payNowStartsAHitPayCollectionAndShowsItsQrCode() {
        // an update about an earlier payment, received before this one's code is shown
        Robolectric.setupService(FCMService::class.java).onMessageReceived(RemoteMessage.Builder("app")
            .addData("title", "Transaction Updated").addData("body", "Remittance 42 was paid").build())
        toPayNow()
        press(R.id.btn_show_qr)
        assertTrue(app.waitFor { app.destination() == R.id.qrCodeViewBottomSheetFragment })
        app.idle(1000)
        assertEquals(R.id.qrCodeViewBottomSheetFragment, app.destination())

        val paying = remittances().single()
        assertEquals("COLLECTION_INITIATED", paying.status)
        assertEquals("HITPAY", paying.collection!!.gateway)
        val collection = rawRemittance(paying.id!!).getAsJsonObject("collection")
        assertEquals("IN_PROCESS", collection.get("status").asString)
        assertTrue(app.waitFor { app.view<ImageView>(R.id.iv_invite).drawable != null })
        assertEquals(collection.get("url").asString, app.qrText(R.id.iv_invite))

        // the code paid: the next send starts with none of this one's choices
        Robolectric.setupService(FCMService::class.java).onMessageReceived(RemoteMessage.Builder("app")
            .addData("title", "Transaction Updated").addData("body", "Payment received").build())
        assertTrue(app.waitFor { app.destination() == R.id.hitPayPaymentSuccessFragment })
        app.tap(R.id.btn_home)
        assertTrue(app.waitFor { app.destination() == R.id.mainScreenFragment })
        app.tap(R.id.remittanceLayout)
        pastTheFeeSheet()
        assertEquals("", app.view<TextView>(R.id.amountEditText).text.toString())
        // and its confirm, to Karim picked from the recent recipients, opens its own payment
        // methods: the paid code's request is not sent again
        sendFromHome("500")
        toKarimsPurposeFromSendOptions()
        toConfirmFromPurpose()
        toPaymentFromConfirm()
        app.idle(1000)
        assertEquals(R.id.remittanceAgreementFragment, app.destination())
        assertEquals(1, env.backend.requests().count { it.contains("/payments/collections/") })
    }

    /** J47: the payment method picked still names itself readably on its marked ground, as the one left does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the names are read from their pixels
    fun thePickedPaymentMethodsNameCanBeRead() {
        toPayment()
        assertTrue(app.waitFor { app.view<View>(R.id.hitPayView).isShown })
        app.tap(R.id.bankTransferView)
        for (row in listOf(R.id.bankTransferView, R.id.hitPayView))
            assertTrue(app.inkOn(app.view<View>(row).findViewById(R.id.tvOptionTitle)) > 0)
    }

    /** J47: PayNow's screen tells a remittance's amount to pay, as it tells a flight's. */
    @Test
    fun payNowTellsTheRemittancesAmountToPay() {
        toPayNow()
        assertEquals("Amount to pay: SGD 500.0", app.view<TextView>(R.id.tv_amount).text.toString())
    }

    /** J47: a transfer proof sent after a PayNow code was left unshown is the remittance's payment. */
    @Test
    fun aTransferProofAfterLeavingPayNowPaysByTransfer() {
        toPayNow()
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remittanceAgreementFragment })
        app.tap(R.id.bankTransferView)
        press(R.id.continue_button)
        press(R.id.btn_submit_proof)
        assertTrue(app.waitFor { app.destination() == R.id.paymentProofUploadFragment })
        app.touch(app.view<View>(R.id.transactionPreview1).findViewById(R.id.imageView))
        takePicture("transfer-proof")
        assertTrue(app.waitFor { app.view<View>(R.id.button).isEnabled })
        press(R.id.button)
        assertTrue(app.waitFor { app.destination() == R.id.bankTransferTicketStatusFragment })

        val paid = remittances().single()
        assertEquals("BANK_TRANSFER", paid.collection!!.gateway)
        assertTrue(rawRemittance(paid.id!!).getAsJsonObject("collection").get("doc_url").asString.contains("/media/"))
    }

    /**
     * J49 to J47: a remittance whose PayNow code was left unpaid is paid from History, by its own
     * id, with the payment methods even after the delivery methods were looked at.
     */
    @Test
    fun aRemittanceLeftUnpaidIsPaidFromHistory() {
        verifiedSender()
        val unpaid = transferredRemittance(300, outcome = null)
        toSendOptions()
        app.back()
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.mainScreenFragment })
        openInHistory("SGD 300")
        assertTrue(app.waitFor { app.destination() == R.id.paymentFragment })
        press(R.id.actionButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceAgreementFragment && app.view<View>(R.id.hitPayView).isShown })
        app.tap(R.id.hitPayView)
        press(R.id.continue_button)
        assertTrue(app.waitFor { app.destination() == R.id.paynowDetailsFragment })

        // the one remittance's code: a new collection in the place of the unpaid one
        val paying = remittances().single()
        assertEquals("IN_PROCESS", paying.collection!!.status)
        assertNotEquals(unpaid.collection!!.id, paying.collection!!.id)
    }

    /** J47 on a phone turned sideways: a finger reaches the remittance's id on the payment screen opened from History, which copies it. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun inLandscapeThePaymentScreensRemittanceIdIsShown() {
        verifiedSender()
        val unpaid = transferredRemittance(300, outcome = null)
        openFromHistory("SGD 300")
        assertTrue(app.waitFor { app.destination() == R.id.paymentFragment })
        app.touch(app.view(R.id.remitIdText))
        assertEquals(unpaid.remitId, app.on { it.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text?.toString() })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the list's status is read from its pixels
    fun j49_historyOpensADeliveredRemittanceTheSenderReportsItReceivedAndDownloadsTheReceipt() {
        verifiedSender()
        Backend.disburseSeconds = 0
        // History lists the time it was sent on the sender's clock (here Singapore's, not the machine's)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"))
        val clock = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        val sent = clock.format(Date())
        val delivered = transferredRemittance(300)
        openFromHistory("SGD 300") {
            assertTrue(app.sees(sent) || app.sees(clock.format(Date())))
            assertEquals("Completed", app.view<TextView>(R.id.remitStatus).text.toString())
            assertTrue(app.inkOn(app.view(R.id.remitStatus)) > 0)
        }
        assertTrue(app.waitFor { app.destination() == R.id.remittanceHistoryDisburseStatusFragment })
        for (shown in listOf("Completed", delivered.remitId!!, "01812345678", "SGD 300.0", "BDT 27,123.0"))
            assertTrue(shown, app.sees(shown))
        // Refresh with an access token the backend no longer takes: it is renewed and the status asked again.
        PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked"))
        press(R.id.refreshBtn)
        assertTrue(app.waitFor { app.view<View>(R.id.refreshBtn).isEnabled })
        assertNotEquals("at.revoked", PrefManager.jwtToken!!.accessToken)
        press(R.id.actionBtn)
        assertTrue(app.waitFor { remittances().single().userAcknowledgementStatus == "YES" })
        // Refresh asks for it again on the same screen (History's page, which opened it, doesn't open another).
        press(R.id.refreshBtn)
        assertTrue(app.waitFor { app.view<View>(R.id.refreshBtn).isEnabled })
        assertEquals(1, app.on { a: Activity -> Navigation.findNavController(a, R.id.nav_host_activity_fragment_main).currentBackStack.value
            .count { it.destination.id == R.id.remittanceHistoryDisburseStatusFragment } })

        // its full details, then the receipt the backend serves: shown and downloaded
        press(R.id.detailsBtn)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceTransactionFullDetailsBottomSheetFragment })
        assertTrue(app.waitFor { app.view<View>(R.id.btn_download_receipt).isEnabled })
        assertTrue(app.sees("01812345678") && app.sees("SGD 1 = BDT") && app.sees("Remit ID"))
        press(R.id.btn_download_receipt)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceReceiptWebViewFragment })
        val receipt = remittances().single().receiptPdfLink!!
        assertTrue(shadowOf(app.view<WebView>(R.id.remitWebView)).lastLoadedUrl.endsWith(URLEncoder.encode(receipt, "UTF-8")))
        press(R.id.remitPositiveButton)
        val downloads = shadowOf(app.on { it.getSystemService(Context.DOWNLOAD_SERVICE) } as DownloadManager)
        assertEquals(receipt, shadowOf(downloads.getRequest(0)).uri.toString())
        assertTrue(String(URL(receipt).readBytes()).startsWith("%PDF"))
        // Share hands the receipt's link to the app the user picks
        press(R.id.cl_share_link)
        val shared = app.on { shadowOf(it).nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(receipt))
    }

    /** J47 from History: an unpaid transfer to a Upay wallet shows the wallet it goes to on its payment screen, as a bKash one does. */
    @Test
    fun anUnpaidUpayTransfersPaymentScreenShowsItsWallet() {
        verifiedSender()
        transferredRemittance(300, outcome = null, wallet = "UPAY")
        openFromHistory("SGD 300")
        assertTrue(app.waitFor { app.destination() == R.id.paymentFragment })
        assertTrue(app.shown().toString(), app.sees("01812345678"))
    }

    /** J49: a delivered transfer to a Upay wallet shows the wallet it went to in its full details, as a bKash one does. */
    @Test
    fun aUpayTransfersFullDetailsShowItsWallet() {
        verifiedSender()
        Backend.disburseSeconds = 0
        transferredRemittance(300, wallet = "UPAY")
        openFromHistory("SGD 300")
        assertTrue(app.waitFor { app.destination() == R.id.remittanceHistoryDisburseStatusFragment })
        press(R.id.detailsBtn)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceTransactionFullDetailsBottomSheetFragment })
        // the sheet's own receiver line (the status screen under it names the wallet too)
        assertEquals("01812345678", app.view<TextView>(R.id.tv_receiver_account).text.toString())
    }

    /**
     * J49: a paid transfer not yet delivered reads "In progress" on its status screen, as on History's list (not the
     * backend's INITIATED), and a larger amount received is shown to the poisha, as it was quoted (SGD 1,452 at 90.41).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the list's status is read from its pixels
    fun aPaidTransferBeingPaidOutShowsInProgressAndItsAmountReceivedToThePoisha() {
        verifiedSender()
        Backend.disburseSeconds = 600
        transferredRemittance(1452)
        openFromHistory("SGD 1,452") {
            assertEquals("In progress", app.view<TextView>(R.id.remitStatus).text.toString())
            assertTrue(app.inkOn(app.view(R.id.remitStatus)) > 0)
        }
        assertTrue(app.waitFor { app.destination() == R.id.remittanceHistoryDisburseStatusFragment })
        assertEquals("In progress", app.view<TextView>(R.id.statusText).text.toString())
        assertTrue(app.sees("BDT 131,275.32"))
    }

    /** A paid transfer delivered while the sender is away: the inbox tells of it before History is opened, below a proof sent after it. */
    @Test
    fun theInboxTellsOfATransferDeliveredBeforeHistoryIsOpened() {
        verifiedSender()
        Backend.disburseSeconds = 1
        transferredRemittance(300)
        // a second past the delivery, as the items are dated to the second
        Thread.sleep(2100)
        val second = transferredRemittance(200, "pending")
        app = AppDriver.signedIn(env)
        app.tap(R.id.navInbox)
        assertTrue(app.shown().toString(), app.waitFor { app.shown().any { it.endsWith("reached Karim.") } })
        val messages = app.shown().filter { it.endsWith("reached Karim.") || it.startsWith("We are checking") }
        assertEquals(app.shown().toString(), "We are checking your transfer for ${second.remitId}.", messages.first())
    }

    /** J49: a status asked again on one remittance and answered once another is open is not shown as the other's. */
    @Test
    fun aLateStatusAnswerIsNotShownOnAnotherRemittance() {
        verifiedSender()
        Backend.disburseSeconds = 0
        val first = transferredRemittance(300)
        val second = transferredRemittance(200)
        openFromHistory("SGD 300")
        assertTrue(app.waitFor { app.sees(first.remitId!!) })
        try {
            Backend.answerDelayMillis = 2000
            press(R.id.refreshBtn)
            app.back()
            assertTrue(app.waitFor { app.sees("SGD 200") })
            app.tapText("SGD 200")
            assertTrue(app.waitFor { app.sees(second.remitId!!) })
        } finally {
            Backend.answerDelayMillis = 0
        }
        app.idle(2500)
        assertTrue(app.sees(second.remitId!!))
    }

    // ---- rules and harmless mistakes ----

    @Test
    fun verificationSheetsVideoGuidePlaysItsVideo() {
        toKycSheet()
        app.tap(R.id.remitGuideView)
        assertTrue(app.waitFor { app.destination() == R.id.youtubePlayerFragment })
        assertTrue(app.sees(app.on { it.getString(R.string.singpass_guide_title) }))
    }

    /** J40, J42: a sender whose documents are in review comes to a screen that says they are being checked. */
    @Test
    fun homeSendsASenderWhoseKycIsInReviewToTheOngoingScreen() {
        submittedKyc()
        toRemittanceHome()
        app.type(R.id.amountEditText, "500")
        assertTrue(app.waitFor { app.sees("BDT 45,205.0") })
        press(R.id.remitDoneButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycVerificationOngoingFragment })
        assertTrue(app.shown().toString(), app.sees("Verification in progress") && app.sees("checking the details you sent"))
    }

    @Test
    fun sendFormsRefuseAnAmountPastTheLimitAWalletWithNoAccountAndUnagreedTerms() {
        verifiedSender()
        savedRecipient(RemittanceContactBody(gateway = "BKASH", name = "Karim", wallet = "01812345678"))
        toRemittanceHome()
        app.type(R.id.amountEditText, "20000")
        app.idle(1500)
        assertFalse(app.view<View>(R.id.remitDoneButton).isEnabled)
        assertFalse(app.sees("20000.0 x"))

        app.type(R.id.amountEditText, "500")
        assertTrue(app.waitFor { app.view<View>(R.id.remitDoneButton).isEnabled })
        press(R.id.remitDoneButton)
        toWalletFromSendOptions()
        // The field keeps the focus a user's tap gives it, so only typing can free the check.
        app.on { app.view<View>(R.id.walletNumberInput).requestFocus() }
        // the focused field's end icon clears what was typed
        app.type(R.id.walletNumberInput, "0170")
        app.tap(R.id.walletEndIcon)
        assertEquals("", app.view<EditText>(R.id.walletNumberInput).text.toString())
        app.type(R.id.walletNumberInput, "01700000000")
        press(R.id.walletCheckButton)
        // No account at that number: the check is refused and the recipient cannot be confirmed.
        assertTrue(app.waitFor { app.sees("No account at this number") })
        assertTrue(app.waitFor { !app.view<View>(R.id.walletCheckButton).isEnabled })
        assertTrue(contacts("BKASH").none { it.wallet == "01700000000" })

        toPurposeFromWallet("01712345678")
        toConfirmFromPurpose()
        assertTrue(app.waitFor { app.sees("Pay SGD") })
        assertFalse(app.view<View>(R.id.transactionDetailsId2).isEnabled)
    }

    @Test
    fun closingThePaymentScreenAsksFirstThenLeavesForTheRemittanceHome() {
        toPayment()
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remittanceGatewayCloseConfirmationDialogFragment })
        app.tap(R.id.btnKeepCard)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceAgreementFragment })
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remittanceGatewayCloseConfirmationDialogFragment })
        app.tap(R.id.btnRemoveCard)
        assertTrue(app.waitFor { app.destination() == R.id.remitrailHomeFragment })
        assertEquals("INITIATED", remittances().single().status)
        // the send flow is gone: back leaves the remittance home for home
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.mainScreenFragment })
    }

    /** J49 to J47: a payment opened from History and closed leaves for the remittance home, whose back returns to History's status. */
    @Test
    fun closingAPaymentOpenedFromHistoryLeavesItBehind() {
        verifiedSender()
        transferredRemittance(300, outcome = null)
        openFromHistory("SGD 300")
        assertTrue(app.waitFor { app.destination() == R.id.paymentFragment })
        press(R.id.actionButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceAgreementFragment })
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remittanceGatewayCloseConfirmationDialogFragment })
        app.tap(R.id.btnRemoveCard)
        pastTheFeeSheet()
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.paymentFragment })
    }

    /** The remittance is asked for with an access token the backend no longer takes: it is renewed and asked again. */
    @Test
    fun historyOpensAFailedBankTransferOnItsPaymentStatusAfterRenewingTheToken() {
        verifiedSender()
        transferredRemittance(300, "failed")
        openFromHistory("SGD 300") { PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked")) }
        assertTrue(app.waitFor { app.destination() == R.id.bankTransferTicketStatusFragment })
        assertNotEquals("at.revoked", PrefManager.jwtToken!!.accessToken)
    }

    /** The remittance asked for when the backend takes neither token: the session ends, and the login that opens completes. */
    @Test
    fun aSessionTheBackendNoLongerTakesEndsInALoginThatCompletes() {
        verifiedSender()
        transferredRemittance(300, "failed")
        openFromHistory("SGD 300") { PrefManager.saveJwtToken(PrefManager.jwtToken!!.copy(access = "at.revoked", refresh = "rt.revoked")) }
        assertTrue(app.waitFor { app.destination() == R.id.phoneFragment })
        app.type(R.id.et_phone, PHONE)
        press(R.id.continue_button)
        assertTrue(app.waitFor { app.destination() == R.id.phoneLoginOtpFragment })
        app.idle(1000)
        assertEquals(R.id.phoneLoginOtpFragment, app.destination())
        val code = app.on { it.profileViewModel.phoneTrigger.value!!.otp }
        app.on { app.view<OtpTextWidget>(R.id.otp_view).focusView!!.setText(code) }
        assertTrue(app.waitFor { app.destination() == R.id.mainScreenFragment })
        assertTrue(PrefManager.jwtToken!!.isAccessTokenValid())
    }

    @Test
    fun aTransferPastTheDailyAmountLimitIsRefusedWhenCreated() {
        verifiedSender()
        savedRecipient(RemittanceContactBody(gateway = "BKASH", name = "Karim", wallet = "01812345678"))
        // 6000 passes the home's checks (attempts left, under 10001); the backend's daily limit is 5000.
        confirmToKarim("6000")
        assertTrue(app.waitFor { app.destination() == R.id.remittanceCreateFailedFragment })
        assertTrue(app.sees("Karim") && app.sees("01812345678") && app.sees("SGD 6,000.0") && app.sees("+ SGD 5.0"))
        // the recipient's wallet is named beside them, as a bank recipient's bank is
        assertTrue(app.shown().toString(), "bKash" in app.shown())
        assertTrue(remittances().isEmpty())
        // retry goes back to the remittance home for another amount
        press(R.id.btn_retry)
        assertTrue(app.waitFor { app.destination() == R.id.remitrailHomeFragment })
    }

    /** A transfer whose proof was refused can still be paid from History, so its amount still counts against the day's limit. */
    @Test
    fun aTransferWhoseProofWasRefusedStillCountsAgainstTheDailyAmountLimit() {
        verifiedSender()
        transferredRemittance(4000, "failed")
        confirmToKarim("2000")
        assertTrue(app.waitFor { app.destination() == R.id.remittanceCreateFailedFragment })
        assertEquals(1, remittances().size)
    }

    /** J35: a verified sender's address edited from the remittance profile is saved, the review screen follows, and Back leaves it for the remittance profile, which shows it. */
    @Test
    fun aVerifiedSendersAddressEditedFromTheProfileIsSaved() {
        toAddressFormFromTheProfile()
        fillAddressForm("640010")
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycEditFragment })
        // the review comes back in place of the one the edit left, not above the address form
        val under = app.previousDestination()
        assertTrue(under != R.id.remittanceKycVerificationAddressFormFragment && under != R.id.remittanceKycEditFragment)
        app.touch(app.view(R.id.remitCheckBox))
        app.touch(app.view(R.id.btn_submit_proof))

        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycVerificationOngoingFragment })
        assertEquals("640010", remittanceUser().postalCode)
        assertEquals(true, remittanceUser().isKycVerified)
        // Back leaves for the remittance profile the edit began on (in the main screen's profile tab), not for the review
        // this screen emptied; it shows the address saved
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.mainScreenFragment && app.sees("640010") && app.sees("G1234567N") })
    }

    /** J35: the review a verified sender opens to edit from the remittance profile writes no "null" for an ID number or postal code it wasn't given. */
    @Test
    fun theReviewOpenedFromTheProfileShowsNoNull() {
        toAddressFormFromTheProfile()
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycEditFragment })
        assertFalse(app.shown().toString(), "null" in app.shown())
    }

    /** J35 on a phone turned sideways: a finger reaches Next under the address proof's picture. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun inLandscapeTheAddressFormsNextIsReached() {
        toAddressFormFromTheProfile()
        fillAddressForm("640010")
        app.touch(app.view(R.id.bankSelectView))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycEditFragment })
    }

    /** A verified sender's address form, opened from the remittance profile's review. */
    private fun toAddressFormFromTheProfile() {
        verifiedSender()
        app = AppDriver.signedIn(env, language = language)
        app.tap(R.id.navProfile)
        assertTrue(app.waitFor { PrefManager.remittanceUser != null })
        app.touchText("Request a feature")
        assertTrue(app.waitFor { app.sees("G1234567N") })
        app.touch(app.on { app.fragments().filterIsInstance<RemittanceProfileDetailsFragment>().first().requireView().findViewById<View>(R.id.tvHelp) })
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycEditFragment })
        app.touch(app.view(R.id.tvEditAddress))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycVerificationAddressFormFragment })
    }

    /** J45 on a phone turned sideways: the bank picked by a finger is named on the recipient's form, where a finger reaches its name under the fields. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    fun inLandscapeTheBankFormsBankNameIsReached() {
        toBankForm()
        app.touch(app.view(R.id.tv_bank_name))
        assertEquals("The City Bank", app.view<TextView>(R.id.tv_bank_name).text.toString())
    }

    /** J45: under the featured banks, the line naming the picked bank (none yet) is reached by a finger; a bank picked keeps its tile's name readable. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked tile's name is read from its pixels
    fun theFeaturedBanksPickedBankLineIsReached() {
        verifiedSender()
        toSendOptions()
        toBankRecipients()
        toFeaturedBanks()
        app.touchText("N/A")
        app.touchText("BRAC Bank")
        assertTrue(app.waitFor { app.shown().count { it == "BRAC Bank" } == 2 })
        assertTrue(app.inkOn(app.on { app.view<RecyclerView>(R.id.remitRecyclerView1).allViews.filterIsInstance<TextView>().first { it.text.toString() == "BRAC Bank" } }) > 0)
    }

    @Test
    fun bankFormWithoutAnAccountNumberCannotBeConfirmed() {
        toBankForm()
        pick(R.id.tv_bank_branch, "Principal Office")
        typeInto(R.id.et_recipient_name, "Karim Ahmed")
        assertFalse(app.view<View>(R.id.btn_confirm).isEnabled)
        assertTrue(contacts("BANK_TRANSFER").isEmpty())
    }

    /** A work permit side taken again: its retake is confirmed, the camera opens and the new picture replaces the old. */
    @Test
    fun aWorkPermitSideConfirmedForRetakeIsTakenAgain() {
        toWorkPermitWithItsFront()
        val form = app.fragments().filterIsInstance<RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment>().single()
        val first = form.viewModel.workPermitFrontProof!!

        assertTrue(app.waitFor { app.view<View>(R.id.frontPictureButton).isShown })
        app.tap(R.id.frontPictureButton)
        assertTrue(app.waitFor { app.destination() == R.id.capturePictureAgainDialogFragment })
        press(R.id.btnRemoveCard)
        takePicture("work-permit-front-again")
        assertTrue(app.waitFor { form.viewModel.workPermitFrontProof.let { it != null && it != first } })
    }

    /** J42: a side whose upload is refused stops its spinner; left by back, both sides start empty when the form comes back. */
    @Test
    fun aWorkPermitSideRefusedOrLeftIsTakenAgainFromEmpty() {
        toManualKycForm()
        fillManualKycForm("G1234567N")
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycManualVerificationWorkPermitPictureUploadFormFragment })
        // An empty picture: the backend refuses its upload.
        app.touch(app.view<View>(R.id.frontSideView).findViewById(R.id.rlCam))
        takePicture("work-permit-front", ByteArray(0))
        assertTrue(app.waitFor { !app.view<View>(R.id.remitFrontProgress).isShown })

        app.touch(app.view<View>(R.id.frontSideView).findViewById(R.id.rlCam))
        takePicture("work-permit-front")
        app.touch(app.view<View>(R.id.backSideView).findViewById(R.id.rlCam))
        takePicture("work-permit-back")
        assertTrue(app.waitFor { app.view<View>(R.id.bankSelectView).isEnabled })
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycManualVerificationFormFragment })
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycManualVerificationWorkPermitPictureUploadFormFragment })
        assertFalse(app.view<View>(R.id.frontPictureButton).isShown)
        app.touch(app.view<View>(R.id.frontSideView).findViewById(R.id.rlCam))
        takePicture("work-permit-front-again")
        app.touch(app.view<View>(R.id.backSideView).findViewById(R.id.rlCam))
        takePicture("work-permit-back-again")
        assertTrue(app.waitFor { app.view<View>(R.id.bankSelectView).isEnabled })
    }

    /** J42: a sender with a single name, as some passports give it, is sent for review like any other. */
    @Test
    fun aSenderWithASingleNameIsSentForReview() {
        toAddressFormWithItsProof("Rahim")
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycEditFragment })
        app.touch(app.view(R.id.remitCheckBox))
        app.touch(app.view(R.id.btn_submit_proof))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycVerificationOngoingFragment })
        assertEquals(true to "Rahim", remittanceUser().let { it.isKycInProcess to it.firstName })
    }

    /** J42: a review the backend refuses (the sender was verified meanwhile) stays one screen: Back leaves it. */
    @Test
    fun aRefusedKycReviewIsNotStackedAgain() {
        toAddressFormWithItsProof()
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycEditFragment })
        verifiedSender()
        app.touch(app.view(R.id.remitCheckBox))
        app.touch(app.view(R.id.btn_submit_proof))
        app.idle(1000)
        assertEquals(R.id.remittanceKycEditFragment, app.destination())
        assertNotEquals(R.id.remittanceKycEditFragment, app.previousDestination())
    }

    /** J42: the address proof's retake, once confirmed, opens the proof's sheet again and the new picture replaces it. */
    @Test
    fun anAddressProofConfirmedForRetakeIsTakenAgain() {
        toAddressFormWithItsProof()
        val form = app.fragments().filterIsInstance<RemittanceKycVerificationAddressFormFragment>().single()
        val first = form.getViewModel().previewAddressProof
        retakeThroughItsSheet(R.id.uploadButton, R.id.kycAddressProofUploadInstructionBottomSheetFragment, R.id.proceedButton, "address-proof-again")
        assertTrue(app.waitFor { app.view<View>(R.id.previewImage).isShown })
        assertTrue(app.waitFor { form.getViewModel().previewAddressProof.let { it != null && it != first } })
    }

    /** J42: the selfie's retake, once confirmed, opens the selfie's sheet and the new picture replaces it; coming back to the form later doesn't ask again. */
    @Test
    fun aSelfieConfirmedForRetakeIsTakenAgain() {
        toManualKycForm()
        fillManualKycForm("G1234567N")
        val form = app.fragments().filterIsInstance<RemittanceKycManualVerificationFormFragment>().single()
        val first = form.getViewModel().previewWorkPermitWithSelfieImage
        retakeThroughItsSheet(R.id.selfieButton, R.id.kycSelfieWithWorkPermitInstructionBottomSheetFragment, R.id.btnRemoveCard, "selfie-again")
        assertTrue(app.waitFor { form.getViewModel().previewWorkPermitWithSelfieImage.let { it != null && it != first } })

        app.touch(app.view(R.id.bankSelectView))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycManualVerificationWorkPermitPictureUploadFormFragment })
        app.back()
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycManualVerificationFormFragment })
        // a retake still asked for would open the selfie's sheet half a second after the form shows
        Thread.sleep(800)
        app.idle()
        assertEquals(R.id.remittanceKycManualVerificationFormFragment, app.destination())
    }

    /** J42, a passport sender: the passport picture's retake, once confirmed, opens the camera and the new picture replaces the old. */
    @Test
    fun aPassportPictureConfirmedForRetakeIsTakenAgain() {
        toManualKycForm()
        fillManualKycForm("A12345678", "Passport Number")
        app.touch(app.view(R.id.bankSelectView))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycVerificationUploadPassportPictureFragment })
        val screen = app.fragments().filterIsInstance<RemittanceKycVerificationUploadPassportPictureFragment>().single()
        app.touch(app.view(R.id.llSelectFile))
        takePicture("passport")
        assertTrue(app.waitFor { screen.viewModel.passportImageProof != null })
        val first = screen.viewModel.passportImageProof

        assertTrue(app.waitFor { app.view<View>(R.id.btnSelectFile).let { it.isShown && it.width > 0 } })
        app.touch(app.view(R.id.btnSelectFile))
        assertTrue(app.waitFor { app.destination() == R.id.capturePictureAgainDialogFragment })
        press(R.id.btnRemoveCard)
        takePicture("passport-again")
        assertTrue(app.waitFor { screen.viewModel.passportImageProof.let { it != null && it != first } })
    }

    /** In Bangla the KYC preview's terms line links its Bangla words to the terms page in Bangla. */
    @Test
    fun inBanglaTheKycPreviewsTermsLinkToTheTermsPage() {
        language = "bn"
        toAddressFormWithItsProof()
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycEditFragment })
        tapTermsLink()
        assertTrue(app.waitFor { app.destination() == R.id.commonWebFragment })
        assertTrue(app.waitFor { shadowOf(app.view<WebView>(R.id.web_view)).lastLoadedUrl?.endsWith("lang=bn") == true })
    }

    /** In Bangla the transfer's terms line, shown before it is confirmed, links its words to the terms of use. */
    @Test
    fun inBanglaTheTransfersTermsLinkToTheTermsOfUse() {
        language = "bn"
        toConfirm()
        tapTermsLink()
        assertTrue(app.waitFor { app.destination() == R.id.commonWebFragment })
    }

    /** J42: the manual form's name is drawn at a size a sender can read, and its birth date field runs across the form saying what it takes. */
    @Test
    fun theManualKycFormShowsTheNameTypedAndWhereTheBirthDateGoes() {
        toManualKycForm()
        typeInto(R.id.remitFullName, "Rahim Uddin")
        assertTrue(app.on { fieldIn(R.id.remitFullName).textSize } > 0f)
        seenAcross(R.id.remitDob, "Date of birth")
    }

    @Test
    fun kycFormsRefuseAnInvalidWorkPermitNumberAndAShortPostalCode() {
        toManualKycForm()
        fillManualKycForm("G123")
        assertFalse(app.view<View>(R.id.bankSelectView).isEnabled)

        typeInto(R.id.remitIdNumber, "G1234567N")
        assertTrue(app.view<View>(R.id.bankSelectView).isEnabled)
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycManualVerificationWorkPermitPictureUploadFormFragment })
        for (side in listOf(R.id.frontSideView, R.id.backSideView)) {
            app.touch(app.view<View>(side).findViewById(R.id.rlCam))
            takePicture("work-permit")
        }
        assertTrue(app.waitFor { app.view<View>(R.id.bankSelectView).isEnabled })
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycVerificationAddressFormFragment })
        fillAddressForm("64001")
        app.idle(1000)
        assertFalse(app.view<View>(R.id.bankSelectView).isEnabled)
        assertEquals(false, remittanceUser().isKycInProcess)
    }

    // ---- flows: each goes on from where the one before it ends ----

    /** The app started signed in (SG) and the home's remittance tile tapped. */
    private fun toRemittanceHome() {
        app = AppDriver.signedIn(env, language = language)
        app.tap(R.id.remittanceLayout)
        pastTheFeeSheet()
    }

    /** The remittance home's first quote shown; the fee-free sheet it may open (a day's first quote, then up to twice more, four hours apart) is closed. */
    private fun pastTheFeeSheet() {
        assertTrue(app.waitFor { app.sees("SGD 1 = BDT") })
        if (app.destination() == R.id.noTransactionFeeDialogFragment) app.tap(R.id.remitButton2)
        assertTrue(app.waitFor { app.destination() == R.id.remitrailHomeFragment })
    }

    /** A verified sender sends [amount] SGD: the delivery methods. */
    private fun toSendOptions(amount: String = "500") {
        toRemittanceHome()
        sendFromHome(amount)
    }

    /** On the remittance home, [amount] SGD typed and sent: the delivery methods. */
    private fun sendFromHome(amount: String) {
        app.type(R.id.amountEditText, amount)
        assertTrue(app.waitFor { app.view<View>(R.id.remitDoneButton).isEnabled })
        press(R.id.remitDoneButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceStartFragment })
    }

    /** [amount] to Karim, the bKash recipient saved earlier (picked from the list), confirmed with the terms agreed. */
    private fun confirmToKarim(amount: String) {
        toSendOptions(amount)
        toKarimsPurposeFromSendOptions()
        pick(R.id.reasonInput, "Family Expenses / Support")
        pick(R.id.sourceInput, "Income - Employment Income, Allowances")
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendAmountFragment })
        app.tap(R.id.remitCheckBox)
        assertTrue(app.waitFor { app.view<View>(R.id.transactionDetailsId2).isEnabled })
        press(R.id.transactionDetailsId2)
    }

    /** bKash chosen: the wallet recipient screen of a sender with a saved bKash recipient. */
    private fun toWalletRecipient() {
        verifiedSender()
        savedRecipient(RemittanceContactBody(gateway = "BKASH", name = "Karim", wallet = "01812345678"))
        toSendOptions()
        toWalletFromSendOptions()
    }

    /** From the delivery methods, bKash and Karim, the recipient saved earlier, picked from the list: the purpose of the transfer. */
    private fun toKarimsPurposeFromSendOptions() {
        toWalletFromSendOptions()
        assertTrue(app.waitFor { app.sees("Karim") })
        app.tapText("Karim")
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendReasonFragment })
    }

    private fun toWalletFromSendOptions(method: String = "bKash") {
        assertTrue(app.waitFor { app.destination() == R.id.remittanceStartFragment })
        app.touchText(method)
        press(R.id.continueButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceMobileBankingFragment })
        assertTrue(app.waitFor { app.view<View>(R.id.walletNumberInput).isShown })
    }

    /** A new recipient of the [gateway] wallet checked and confirmed: the purpose of the transfer. */
    private fun toPurposeFromWallet(wallet: String, gateway: String = "BKASH") {
        app.on { app.view<View>(R.id.walletNumberInput).requestFocus() }
        app.type(R.id.walletNumberInput, wallet)
        press(R.id.walletCheckButton)
        assertTrue(app.waitFor { app.sees("$gateway account ****" + wallet.takeLast(4)) })
        press(R.id.walletCheckButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendReasonFragment })
    }

    /** Family expenses paid from employment income: the transfer's details to confirm. */
    private fun toConfirmFromPurpose() {
        pick(R.id.reasonInput, if (language == "bn") "পরিবারের খরচ" else "Family Expenses / Support")
        pick(R.id.sourceInput, if (language == "bn") "কর্মসংস্থান আয় ,ভাতা" else "Income - Employment Income, Allowances")
        press(R.id.bankSelectView)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSendAmountFragment })
        assertTrue(app.waitFor { app.sees("BDT 45,205.0") })
    }

    private fun toConfirm() {
        toWalletRecipient()
        toPurposeFromWallet("01712345678")
        toConfirmFromPurpose()
    }

    /** The terms agreed and the transfer confirmed: the payment methods. */
    private fun toPayment() {
        toConfirm()
        toPaymentFromConfirm()
    }

    /** PayNow picked on the payment methods: its screen. */
    private fun toPayNow() {
        toPayment()
        assertTrue(app.waitFor { app.view<View>(R.id.hitPayView).isShown })
        app.tap(R.id.hitPayView)
        press(R.id.continue_button)
        assertTrue(app.waitFor { app.destination() == R.id.paynowDetailsFragment })
    }

    /** On the transfer's details, the terms agreed and the transfer confirmed: the payment methods. */
    private fun toPaymentFromConfirm() {
        app.tap(R.id.remitCheckBox)
        press(R.id.transactionDetailsId2)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceAgreementFragment })
    }

    /** Bank transfer to a new recipient at a bank found in the full list: the recipient's form. */
    private fun toBankForm() {
        verifiedSender()
        toSendOptions()
        toBankRecipients()
        newBankRecipientForm()
    }

    /** Bank transfer chosen on the send options: the bank recipients sent to before. */
    private fun toBankRecipients() {
        app.tap(R.id.bankTransferCard)
        press(R.id.continueButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceBankPreviousTransactionFragment })
    }

    /** From the bank recipients, New recipient: the featured banks, come from the backend. */
    private fun toFeaturedBanks() {
        press(R.id.remitDoneButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceBankListFragment &&
            (app.view<RecyclerView>(R.id.remitRecyclerView1).adapter?.itemCount ?: 0) > 0 })
    }

    /** From the bank recipients, New recipient then View all: the full bank list. */
    private fun toFullBankList() {
        // View all opens nothing until the banks have come
        toFeaturedBanks()
        press(R.id.remitNextButton)
        assertTrue(app.waitFor { app.destination() == R.id.remittanceSearchAllBankFragment })
    }

    /** From the bank recipients: a new recipient at The City Bank, found by search. */
    private fun newBankRecipientForm() {
        toFullBankList()
        searchAndPickBank("City", "The City Bank")
        assertTrue(app.waitFor { app.destination() == R.id.remittanceRecipientIdentityFragment })
        assertTrue(app.waitFor { app.sees("The City Bank") })
    }

    /** The bank recipient's form filled: Karim Ahmed, account 1234567 at the Principal Office. */
    private fun fillKarimsBankForm() {
        pick(R.id.tv_bank_branch, "Principal Office")
        typeInto(R.id.et_recipient_name, "Karim Ahmed")
        // any number of digits, as the form takes it
        app.type(R.id.et_account_number, "1234567")
    }

    /** On the full bank list: [bank] searched by [typed] and its row's Next pressed. */
    private fun searchAndPickBank(typed: String, bank: String) {
        app.type(R.id.remitSearchInput, typed)
        // the keyboard's Enter ends the search: its bank's row stays shown
        app.on { app.view<EditText>(R.id.remitSearchInput).run { setSelection(length()); onKeyDown(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)) } }
        // the search waits for typing to pause 600 ms of real time
        Thread.sleep(900)
        app.idle()
        assertTrue(app.on { a -> a.window.decorView.allViews.any { row -> row.parent is RecyclerView && row.height > 0 &&
            row.allViews.any { it is TextView && it.text == bank } } })
        // a finger on the row shown (sideways the list keeps zero-sized rows of the same bank)
        app.touch(app.on { a -> a.window.decorView.allViews.first { it is TextView && it.text == bank && it.width > 0 } })
        press(R.id.bankSelectView)
    }

    /** A sender not yet verified asks to send: the choice of Singpass or manual verification. */
    /** An unverified sender asks to send: the sheet that leads to verification. */
    private fun toKycSheet() {
        // The PIN login stores the profile (whose phone the KYC form shows); the signed-in start doesn't.
        toRemittanceHome()
        app.storeProfile()
        app.type(R.id.amountEditText, "500")
        assertTrue(app.waitFor { app.view<View>(R.id.remitDoneButton).isEnabled })
        press(R.id.remitDoneButton)
        assertTrue(app.waitFor { app.destination() == R.id.kycSelectionBSFragment })
    }

    /** J41: the verification sheet's button, which the app fills green for Singpass, shows its word. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the sheet drawn as a device draws it
    fun theVerificationSheetsButtonShowsItsWord() {
        toKycSheet()
        assertTrue(app.sees("Verify with Singpass"))
        // against the button's fill, a little inside its start
        assertTrue(app.inkOn(app.view(R.id.selectionBSId)) { bmp, r -> bmp.getPixel(r.left + r.width() / 20, r.centerY()) } > 0)
    }

    /** J40 and J43: the remittance home's bar shows its title and Help, and the delivery methods' bar its help line, which the app draws white on the bar's colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn as a device draws it
    fun theRemittanceHomeAndDeliveryMethodBarsShowTheirWords() {
        verifiedSender()
        toRemittanceHome()
        assertTrue(app.sees("Money transfer"))
        assertTrue(app.inkOn(app.view(R.id.tvTitle)) > 0)
        assertTrue(app.inkOn(app.view(R.id.tvHelp)) > 0)
        // J43: the delivery methods' bar, its help line drawn white on the bar's colour
        sendFromHome("500")
        assertTrue(app.sees("How does it work?"))
        assertTrue(app.inkOn(app.view(R.id.tvTitle)) > 0)
    }

    /** J47: the proof upload's bar (the shared toolbar) shows its title, which the app draws white on the primary colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen drawn as a device draws it
    fun theProofUploadsBarShowsItsTitle() {
        toPayment()
        assertTrue(app.waitFor { app.on { it.findViewById<View>(R.id.bankTransferView).isShown } })
        app.tap(R.id.bankTransferView)
        press(R.id.continue_button)
        assertTrue(app.waitFor { app.destination() == R.id.bankTransferInstructionFragment })
        press(R.id.btn_submit_proof)
        assertTrue(app.waitFor { app.destination() == R.id.paymentProofUploadFragment })
        assertTrue(app.inkOn(app.view(R.id.tvTitle)) > 0)
    }

    private fun toKycChoice() {
        toKycSheet()
        app.touch(app.view(R.id.selectionBSId))
        assertTrue(app.waitFor { app.destination() == R.id.kycVerificationTypeFragment })
    }

    private fun toManualKycForm() {
        toKycChoice()
        app.touch(app.view(R.id.offlineOption))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycManualVerificationFormFragment })
    }

    /** Name, birth date, gender, an ID ([idType], by default a work permit) [idNumber] and the selfie with it. */
    private fun fillManualKycForm(idNumber: String, idType: String = "Work Permit", name: String = "Rahim Uddin") {
        typeInto(R.id.remitFullName, name)
        app.touch(app.view(R.id.remitDob))
        app.on {
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
                updateDate(1990, 4, 1)
                getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
        }
        app.idle()
        pick(R.id.autoCompleteGender, "Male")
        pick(R.id.autoCompleteIdType, idType)
        typeInto(R.id.remitIdNumber, idNumber)
        app.touch(app.view(R.id.selfieLayout))
        assertTrue(app.waitFor { app.destination() == R.id.kycSelfieWithWorkPermitInstructionBottomSheetFragment })
        press(R.id.btnRemoveCard)
        takePicture("selfie")
        assertTrue(app.waitFor { app.view<View>(R.id.selfieImage).isShown })
    }

    /** The manual form filled: the work permit screen, its front side taken. */
    private fun toWorkPermitWithItsFront(name: String = "Rahim Uddin") {
        toManualKycForm()
        fillManualKycForm("G1234567N", name = name)
        app.touch(app.view(R.id.bankSelectView))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycManualVerificationWorkPermitPictureUploadFormFragment })
        app.touch(app.view<View>(R.id.frontSideView).findViewById(R.id.rlCam))
        takePicture("work-permit-front")
    }

    /** Both work-permit sides taken: the address form, filled with its proof. */
    private fun toAddressFormWithItsProof(name: String = "Rahim Uddin") {
        toWorkPermitWithItsFront(name)
        app.touch(app.view<View>(R.id.backSideView).findViewById(R.id.rlCam))
        takePicture("work-permit-back")
        assertTrue(app.waitFor { app.view<View>(R.id.bankSelectView).isEnabled })
        app.touch(app.view(R.id.bankSelectView))
        assertTrue(app.waitFor { app.destination() == R.id.remittanceKycVerificationAddressFormFragment })
        fillAddressForm("640010")
    }

    /** The retake [button] tapped and confirmed: its instruction [sheet] goes ahead with [goAhead], and [picture] is taken. */
    private fun retakeThroughItsSheet(button: Int, sheet: Int, goAhead: Int, picture: String) {
        // the retake button shows once the picture's preview has loaded
        assertTrue(app.waitFor { app.view<View>(button).let { it.isShown && it.width > 0 } })
        app.touch(app.view(button))
        assertTrue(app.waitFor { app.destination() == R.id.capturePictureAgainDialogFragment })
        press(R.id.btnRemoveCard)
        assertTrue(app.waitFor { app.destination() == sheet })
        press(goAhead)
        takePicture(picture)
    }

    private fun fillAddressForm(postalCode: String) {
        typeInto(R.id.addressField, "10 Jurong West Street 91 #05-12")
        typeInto(R.id.postalCodeField, postalCode)
        app.touch(app.view(R.id.container))
        assertTrue(app.waitFor { app.destination() == R.id.kycAddressProofUploadInstructionBottomSheetFragment })
        app.shown() // no button without a word
        press(R.id.proceedButton)
        takePicture("address-proof")
        assertTrue(app.waitFor { app.view<View>(R.id.previewImage).isShown })
    }

    // ---- what the user does beyond taps and typing ----

    /** Starts the app signed in and opens the remittance reading [amount] from History's Remittance tab ([beforeTap] runs once it shows). */
    private fun openFromHistory(amount: String, beforeTap: () -> Unit = {}) {
        app = AppDriver.signedIn(env)
        openInHistory(amount, beforeTap)
    }

    /** From home, opens the remittance reading [amount] from History's Remittance tab ([beforeTap] runs once it shows). */
    private fun openInHistory(amount: String, beforeTap: () -> Unit = {}) {
        app.tap(R.id.navHistory)
        app.tapText("Remittance")
        assertTrue(app.waitFor { app.sees(amount) })
        beforeTap()
        app.tapText(amount)
    }

    /** The terms line shown, and its link, which covers just its linked words ("terms and policy" in Bangla). */
    private fun termsLink(): Pair<TextView, ClickableSpan> {
        val words = if (language == "bn") "শর্তাবলী ও নীতি" else "Terms & Conditions"
        fun links(v: View): List<Pair<TextView, ClickableSpan>> = when {
            v is TextView && v.text is Spanned -> (v.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java)
                .filter { t.substring(t.getSpanStart(it), t.getSpanEnd(it)) == words }.map { v to it } }
            v is ViewGroup -> (0 until v.childCount).flatMap { links(v.getChildAt(it)) }
            else -> emptyList()
        }
        return app.roots().flatMap { links(it) }.single()
    }

    /** The linked words of the terms line shown, tapped. */
    private fun tapTermsLink() {
        val (line, link) = termsLink()
        app.on { link.onClick(line) }
        app.idle()
    }

    /** Taps [id], which must be enabled (a disabled button takes no tap). */
    /** Where the view [id] lies on the screen. */
    private fun onScreen(id: Int): Rect = app.on {
        val v = app.view<View>(id)
        IntArray(2).also(v::getLocationOnScreen).let { (x, y) -> Rect(x, y, x + v.width, y + v.height) }
    }

    private fun press(id: Int) {
        assertTrue("${app.on { it.resources.getResourceEntryName(id) }} is disabled", app.view<View>(id).isEnabled)
        app.tap(id)
    }

    /** Types into the text field inside the custom field [id]. */
    private fun typeInto(id: Int, text: String) {
        app.on { fieldIn(id).setText(text) }
        app.idle()
    }

    /** The field [id] runs across at least half the screen, with [hint] as its hint. */
    private fun seenAcross(id: Int, hint: String) {
        val field = app.view<EditText>(id)
        assertTrue(app.on { a -> field.width >= a.window.decorView.width / 2 })
        assertEquals(hint, field.hint?.toString())
    }

    /** The text field inside the composite field [id]. */
    private fun fieldIn(id: Int): EditText =
        app.view<ViewGroup>(id).let { f -> (0 until f.childCount).map(f::getChildAt).filterIsInstance<EditText>().first() }

    /** Taps the drop-down [id] open and taps its item [item]. */
    private fun pick(id: Int, item: String) {
        app.touch(app.view(id))
        assertTrue(app.on { app.view<AutoCompleteTextView>(id).isPopupShowing })
        app.on {
            app.view<AutoCompleteTextView>(id).apply {
                listSelection = (0 until adapter.count).first { adapter.getItem(it).toString() == item }
                performCompletion()
            }
        }
        app.idle()
    }

    /** Takes (or, where the app asks, picks from the gallery) the picture the app's picker opened for. */
    private fun takePicture(name: String, bytes: ByteArray = JPEG) {
        app.on { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.gallery)?.performClick() }
        app.idle()
        val picture = File.createTempFile(name, ".jpg").apply { writeBytes(bytes); deleteOnExit() }
        app.on { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(ImagePickerActivity::class.java.name, started.intent.component?.className)
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        }
        app.idle(500)
    }

    /** Agrees on the Singpass page the web view shows; the page then redirects to the app's callback URL. */
    private fun agreeOnSingpassPage() {
        val webView = app.view<WebView>(R.id.webView)
        val page = app.on { shadowOf(webView).lastLoadedUrl }
        assertTrue(page, page.contains("kyc/singpass/authorize"))
        val consent = Regex("href=\"([^\"]*kyc/singpass/consent[^\"]*)\"").find(URL(page).readText())!!.groupValues[1]
        val callback = (URL(consent).openConnection() as HttpURLConnection).apply { instanceFollowRedirects = false }
            .getHeaderField("Location")
        app.redirect(webView, callback)
    }

    // ---- the backend: the state set up first, and what reached it ----

    /** A manual KYC submitted, still in review. */
    private fun submittedKyc() = runBlocking {
        val kyc = KycVerificationBody(
            firstName = "Rahim", lastName = "Uddin", dateOfBirth = "1990-05-01", idType = "Work Permit",
            idNumber = "G1234567N", idFront = "https://x/id.jpg"
        )
        assertTrue(api.updateProfilePatch(body = kyc.requestBody()).isSuccessful)
    }

    private fun verifiedSender() {
        submittedKyc()
        env.backend.approveKyc(PHONE)
    }

    private fun savedRecipient(contact: RemittanceContactBody): String =
        runBlocking { api.saveContact(body = contact).body()!!.data!!.id!! }

    /**
     * A remittance to a saved bKash (or [wallet]) recipient, paid by a transfer proof the back office approved
     * ([outcome] null: by a PayNow code not paid yet).
     */
    private fun transferredRemittance(amount: Int, outcome: String? = "successful", wallet: String = "BKASH"): RemittanceItem {
        val contact = savedRecipient(RemittanceContactBody(gateway = wallet, name = "Karim", wallet = "01812345678"))
        val created = runBlocking {
            api.createRemittance(body = RemittanceCreateBody(
                fromCurrency = "SGD", toCurrency = "BDT", contactId = contact, disburseGateway = wallet,
                collectionGateway = "BANK_TRANSFER", fromAmount = amount
            )).body()!!.data!!
        }
        val collection = runBlocking {
            api.paymentCollection(body = RemittacnePaymentCollectionBody(
                amount = created.displayPayable!!.toFloat().toInt(), gateway = if (outcome == null) "HITPAY" else "BANK_TRANSFER",
                remitId = created.remitId, docUrl = outcome?.let { "https://x/proof.jpg" }, requestId = "proof-$amount", source = "ANDROID"
            )).body()!!.data!!
        }
        if (outcome != null) URL(env.backend.url() + "payment/status/" + outcome + "?trn_code=" + collection.transactionId).readText()
        return remittances().single { it.remitId == created.remitId }
    }

    private fun remittanceUser(): RemittanceUserData = runBlocking { api.getUser().body()!!.data!! }

    private fun contacts(gateway: String): List<RemittanceContactItemResult> =
        runBlocking { api.getContactList(offset = null, limit = "100", recent = null, gateway = gateway).body()!!.data!!.contactList }

    private fun remittances(): List<RemittanceItem> =
        runBlocking { api.getRemittanceList(offset = "0", limit = "10", paymentMethod = "ALL").body()!!.data!!.gatewayList }

    /** One remittance as the backend keeps it (fields the app's model leaves out). */
    private fun rawRemittance(id: String): JsonObject = raw("remittances/$id/")

    /** What the backend answers at [path] of the remittance API (fields the app's models leave out). */
    private fun raw(path: String): JsonObject {
        val request = URL(env.backend.url() + "api/v1-en/sg/$path").openConnection() as HttpURLConnection
        request.setRequestProperty("Authorization", PrefManager.getJwtAccessToken())
        return JsonParser.parseString(request.inputStream.readBytes().decodeToString()).asJsonObject.getAsJsonObject("data")
    }

    companion object {
        const val PHONE = "81234567"
        /** A small picture a decoder reads (the previews show only a picture that loads). */
        private val JPEG = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
    }
}
