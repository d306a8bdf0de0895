/*
 * Builds LiveData streams of LiveDataState for remittance, contact, KYC, bank and token requests,
 * one factory method per request, all sharing the repository's single job field. Every factory
 * except createRemittance constructs a LiveData subclass, passes it this repository, then stores a
 * fresh Job. createRemittance stores the Job first and defines its request inline, starting it
 * only when the LiveData is first observed. Because only one job is kept, each factory call
 * overwrites the previous one, and cancelJob reaches only the most recently stored job.
 */
package android.gozayaan.hometown.data.repos

import android.gozayaan.hometown.data.APIServices
import android.gozayaan.hometown.data.CoreAuthAPIServices
import android.gozayaan.hometown.data.RemittanceApiServices
import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.models.remittance.GetRemittanceQuery
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateResult
import android.gozayaan.hometown.data.models.remittance.RemittanceExceedLimitPolicyUpdateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceReportTransactionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationBody
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataEvent
import android.gozayaan.hometown.data.utils.LiveDataState

import androidx.lifecycle.LiveData

import java.util.HashMap

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The two internal service fields can be reached by code in the same module, which includes the
 * LiveData classes that receive this repository; apiServices is private to this class.
 */
class RemittanceRepository(
    internal val remittanceApiServices: RemittanceApiServices,
    private val apiServices: APIServices,
    internal val coreAuthAPIServices: CoreAuthAPIServices
) {

    /**
     * Replaced, never reset, by each factory call, so jobs stored by earlier calls are no longer
     * reachable through this field.
     */
    internal var job: CompletableJob? = null

    /**
     * Cancels only the last stored job. The field keeps holding that cancelled job until the next
     * factory call replaces it.
     */
    fun cancelJob() {
        job?.cancel()
    }

    /**
     * The apply block runs after construction, so the new Job is stored only once the LiveData
     * object exists; the factories below use the same order.
     */
    fun getDollarRate(queryMap: HashMap<String, String>): LiveData<LiveDataState> = DollarRateLiveData(this, queryMap).apply {
        job = Job()
    }

    fun createRemittance(remittanceCreateBody: RemittanceCreateBody): LiveData<LiveDataState> {
        // The job is stored before the LiveData is built, but onActive reads job again at first
        // observation. Any factory call made in between makes this request run on that newer job.
        job = Job()
        return object : LiveData<LiveDataState>() {
            private var requested = false

            // Runs the request on the repository's current job once the data is observed.
            override fun onActive() {
                // onActive runs each time the observer count goes from zero to one, so the
                // remittance is sent only on the first of these.
                super.onActive()
                if (requested) return
                requested = true
                // If the job read here is already cancelled, the coroutine launched under it is
                // cancelled before its body runs.
                job?.let { repositoryJob ->
                    CoroutineScope(Dispatchers.IO + repositoryJob).launch {
                        runCatching {
                            // LiveData value must be set on the main thread, so each emission
                            // switches from IO to Main. An exception during this progress emission
                            // is also caught by runCatching.
                            withContext(Dispatchers.Main) {
                                value = LiveDataState(isInProgress = true)
                            }
                            remittanceApiServices.createRemittance(body = remittanceCreateBody)
                        }.onSuccess {
                            when {
                                // Success needs both an HTTP success status and a body code of
                                // 200. Only then is data cast to RemittanceCreateResult and
                                // wrapped as a success event.
                                it.isSuccessful && it.body()?.code == 200 -> withContext(Dispatchers.Main) {
                                    value = LiveDataState(
                                        onSuccess = LiveDataEvent(it.body()?.data as RemittanceCreateResult)
                                    )
                                }
                                // Example: an HTTP 200 response whose body code is 422 emits
                                // onError(422). If the body is null, the fallback reports 200 as
                                // the error code.
                                it.isSuccessful -> withContext(Dispatchers.Main) {
                                    value = LiveDataState(onError = LiveDataEvent(it.body()?.code ?: 200))
                                }
                                else -> withContext(Dispatchers.Main) {
                                    // Here the HTTP status itself is reported; for example, a 500
                                    // response emits onError(500).
                                    value = LiveDataState(onError = LiveDataEvent(it.code()))
                                }
                            }
                        }.onFailure {
                            withContext(Dispatchers.Main) {
                                // Exceptions thrown by the network call or by the progress
                                // emission are turned into a state by ErrorParser.whenFailed.
                                value = ErrorParser.whenFailed(it)
                            }
                        }
                    }
                }
            }
        }
    }

    fun getGatewayList(gatewayType: String): LiveData<LiveDataState> = GatewayListLiveData(this, gatewayType).apply {
        job = Job()
    }

    fun getBankList(): LiveData<LiveDataState> = BankListLiveData(this).apply {
        job = Job()
    }

    fun getBankBranchList(bankId: Int): LiveData<LiveDataState> = BankBranchListLiveData(this, bankId).apply {
        job = Job()
    }

    fun validateWallet(body: RemittanceWalletValidationBody): LiveData<LiveDataState> = ValidateWalletLiveData(this, body).apply {
        job = Job()
    }

    fun getRemittanceList(query: GetRemittanceQuery): LiveData<LiveDataState> = RemittanceListLiveData(this, query).apply {
        job = Job()
    }

    fun getRemittanceById(remittanceId: String): LiveData<LiveDataState> = RemittanceByIdLiveData(this, remittanceId).apply {
        job = Job()
    }

    fun policyUpdate(body: RemittanceExceedLimitPolicyUpdateBody): LiveData<LiveDataState> = PolicyUpdateLiveData(this, body).apply {
        job = Job()
    }

    fun paymentCollection(body: RemittacnePaymentCollectionBody): LiveData<LiveDataState> = PaymentCollectionLiveData(this, body).apply {
        job = Job()
    }

    fun reportTransaction(body: RemittanceReportTransactionBody): LiveData<LiveDataState> = ReportTransactionLiveData(this, body).apply {
        job = Job()
    }

    fun kycGetProfileProfile(verificationType: String): LiveData<LiveDataState> = KycGetProfileLiveData(this, verificationType).apply {
        job = Job()
    }

    fun getContactList(query: RemittanceContactGetQuery): LiveData<LiveDataState> = ContactListLiveData(this, query).apply {
        job = Job()
    }

    fun getRemittanceUser(): LiveData<LiveDataState> = GetRemittanceUserLiveData(this).apply {
        job = Job()
    }

    fun saveContact(contactBody: RemittanceContactBody): LiveData<LiveDataState> = SaveContactLiveData(this, contactBody).apply {
        job = Job()
    }

    fun kycEditProfile(body: KycVerificationBody): LiveData<LiveDataState> = KycEditProfileLiveData(this, body).apply {
        job = Job()
    }

    /**
     * Unlike the other factories, this one passes the repository second, after the image, which
     * may be null.
     */
    fun uploadImage(image: String?): LiveData<LiveDataState> = UploadImageLiveData(image, this).apply {
        job = Job()
    }

    fun refreshJwtToken(jwtTokenRefreshBody: JwtTokenRefreshBody): LiveData<LiveDataState> = RefreshJwtTokenLiveData(this, jwtTokenRefreshBody).apply {
        job = Job()
    }

}
