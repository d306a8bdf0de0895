package remittance

import android.gozayaan.hometown.data.LocalRemittanceSendReasonList
import android.gozayaan.hometown.data.LocalRemittanceSourceList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.RemittanceApiServices
import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.models.remittance.ImageFileUploadResult
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceBankBranchItem
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.data.models.remittance.RemittanceCollectionResult
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateResult
import android.gozayaan.hometown.data.models.remittance.RemittanceGatewayListItem
import android.gozayaan.hometown.data.models.remittance.RemittanceGetContactListResult
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationBody
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.start.BackendKoin
import android.gozayaan.hometown.start.TestHomeTownApplication
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.viewmodel.RemittanceKycViewModel
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J44 wallet recipient, J45 bank recipient, J46 create a remittance, J47 pay for it, J42 manual
 * KYC: each through the remittance view model's triggers and the repository, against the
 * replacement backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestHomeTownApplication::class)
class RemittanceSendTest {
    private lateinit var env: BackendKoin
    private lateinit var viewModel: RemittanceKycViewModel

    @Before
    fun setUp() {
        env = BackendKoin()
        PrefManager.setRegion("SG")
        env.logIn(PHONE)
        viewModel = RemittanceKycViewModel(SavedStateHandle(), GlobalContext.get().get())
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun walletRecipientIsCheckedThenSaved() {
        viewModel.walletValidationBody.value = RemittanceWalletValidationBody(gateway = "BKASH", walletNumber = "01712345678")
        val wallet = success<RemittanceWalletValidationResult>(viewModel.walletValidationDisplay)
        assertEquals("01712345678", wallet.walletNo)
        assertTrue(wallet.walletName!!.endsWith("5678"))

        viewModel.contactBodyLive.value = RemittanceContactBody(
            gateway = "BKASH", name = "Rahim Uddin", wallet = wallet.walletNo, proxyId = wallet.proxyId
        )
        val saved = success<RemittanceContactItemResult>(viewModel.contactBodyDisplay)
        assertEquals("01712345678", saved.wallet)
        assertEquals(wallet.proxyId, saved.proxyId)
    }

    @Test
    fun bankRecipientFromBankAndBranchLists() {
        viewModel.bankSelectLive.value = "get_bank"
        val bank = success<ArrayList<RemittanceBankItem>>(viewModel.bankListResult).first { it.code == "BRAC" }
        viewModel.bankBranchSelectLive.value = bank.id
        val branch = success<ArrayList<RemittanceBankBranchItem>>(viewModel.bankBranchListResult).first { it.branchName == "Motijheel" }

        viewModel.contactBodyLive.value = RemittanceContactBody(
            gateway = "BANK_TRANSFER", name = "Karim Ahmed", account = "1234567890123",
            bank = bank.name, bankCode = bank.code, branch = branch.id.toString()
        )
        val saved = success<RemittanceContactItemResult>(viewModel.contactBodyDisplay)
        assertEquals("BRAC Bank", saved.bank)
        assertEquals("Motijheel", saved.branch)
        assertEquals(branch.routingNumber, saved.routing)

        // The bank screen's previous recipients.
        viewModel.remittanceContactGetQueryLive.value = RemittanceContactGetQuery(gateway = "BANK_TRANSFER")
        val recent = success<RemittanceGetContactListResult>(viewModel.contactListDisplay)
        assertEquals(listOf(saved.id), recent.contactList.map { it.id })
    }

    @Test
    fun remittanceIsCreatedWithPurposeAndSource() {
        val contactId = verifiedSenderWithWallet()
        // The first purpose and source the reason screen lists (positions index the local lists).
        val reason = LocalRemittanceSendReasonList.getReasonList()[0].code
        val source = LocalRemittanceSourceList.getSourceList()[0].code
        viewModel.remittanceSubmissionLive.value = RemittanceCreateBody(
            requestId = UUID.randomUUID().toString(), fromCurrency = "SGD", toCurrency = "BDT", contactId = contactId,
            disburseGateway = "BKASH", collectionGateway = "BANK_TRANSFER", userRemarks = reason,
            remittanceSource = source, fromAmount = 500
        )
        val created = success<RemittanceCreateResult>(viewModel.remittanceSubmissionDisplay)
        assertEquals("INITIATED", created.status)
        assertTrue(created.remitId!!.startsWith("RM"))
        assertEquals("FAM", created.userRemarks)
        assertEquals(500f, created.originalAmount)
        // bKash up to 1000 SGD: 4.00 fee; 90.41 BDT a dollar with the incentive.
        assertEquals(4f, created.fee)
        assertEquals(504f, created.displayPayable!!.toFloat())
        assertEquals(45205f, created.displayConvertedAmount!!.toFloat())
    }

    @Test
    fun remittanceIsPaidThroughACollectionGateway() {
        val contactId = verifiedSenderWithWallet()
        val created = runBlocking {
            api().createRemittance(body = RemittanceCreateBody(
                fromCurrency = "SGD", toCurrency = "BDT", contactId = contactId, disburseGateway = "BKASH",
                collectionGateway = "BANK_TRANSFER", fromAmount = 200
            )).body()!!.data!!
        }

        viewModel.countryCodeLive.value = "COLLECTION"
        val gateways = success<ArrayList<RemittanceGatewayListItem>>(viewModel.gatewayListDisplay)
        assertEquals(listOf("HITPAY", "BANK_TRANSFER", "NETSCLICK"), gateways.map { it.gateway })

        // As the gateway screen sends a PayNow (HitPay) payment.
        viewModel.paymentCollectionLive.value = RemittacnePaymentCollectionBody(
            amount = created.displayPayable?.toFloatOrNull()?.toInt(), gateway = "HITPAY",
            remitId = created.remitId, requestId = UUID.randomUUID().toString(), source = "ANDROID"
        )
        val payment = success<RemittanceCollectionResult>(viewModel.paymentCollectionDisplay)
        assertEquals("PENDING", payment.result)
        assertEquals(203f, payment.amount)
        assertTrue(payment.url!!.endsWith("payment/gateway/" + payment.transactionId))
    }

    @Test
    fun manualKycUploadsTheIdAndSubmitsTheForm() {
        val picture = File.createTempFile("work-permit", ".jpg").apply {
            writeBytes(byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte(), 0xE0.toByte(), 1, 2, 3, 4))
            deleteOnExit()
        }
        viewModel.manualFormSubmission.value = picture.path
        val upload = success<ImageFileUploadResult>(viewModel.manualFormSubmissionDisplay)
        assertNotNull(upload.url)

        viewModel.kycVerificationLive.value = KycVerificationBody(
            firstName = "Rahim", lastName = "Uddin", dateOfBirth = "1990-05-01", idType = "Work Permit",
            idNumber = "G1234567N", idFront = upload.url, phone = PHONE, nationality = "BD"
        )
        val user = success<RemittanceUserData>(viewModel.kycVerificationDisplay)
        assertEquals(true, user.isKycInProcess)
        assertEquals(false, user.isKycVerified)
        assertEquals("G1234567N", user.idNumber)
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

    /** Awaits the trigger's answer and returns its success payload, failing with the error code otherwise. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> success(liveData: LiveData<LiveDataState>): T {
        val state = BackendKoin.await(liveData) { it?.onSuccess != null || it?.onError != null }
        assertNotNull("no answer", state)
        assertTrue("error ${state!!.onError?.peekContent()}", state.onError == null)
        return state.onSuccess!!.peekContent() as T
    }

    companion object {
        const val PHONE = "81234567"
    }
}
