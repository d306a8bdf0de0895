package app.viewmodel

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.KycType
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import android.gozayaan.hometown.data.models.remittance.GetRemittanceQuery
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceBankBranchItem
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.data.models.remittance.RemittanceCollectionResult
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateResult
import android.gozayaan.hometown.data.models.remittance.RemittanceExceedLimitPolicyUpdateBody
import android.gozayaan.hometown.data.models.remittance.RemittanceGatewayListItem
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.models.remittance.RemittanceReportTransactionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationBody
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationResult
import android.gozayaan.hometown.data.repos.RemittanceRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.graphics.Bitmap
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel

import java.util.Locale

/**
 * Holds the KYC form and remittance flow state. Most plain fields are read from the
 * SavedStateHandle once, at construction, so they come back after process death. Every value
 * written to the handle must be a type a Bundle accepts. Otherwise saving the state throws.
 */
class RemittanceKycViewModel(
    savedStateHandle: SavedStateHandle,
    remittanceRepository: RemittanceRepository
) : ViewModel() {

    // Named as AppModule's definition 25 passes them.
    val stateHandle: SavedStateHandle = savedStateHandle
    val repository: RemittanceRepository = remittanceRepository

    /**
     * These fields are only read from the handle. Assigning them later does not write the key
     * back, so a new value is lost on process death unless the caller also stores it. Only
     * clearKycData writes these keys.
     */
    var unvalidatedIdNumber: String? = stateHandle.get("remittance_kyc_id_number_without_validation")
    var unvalidatedFullName: String? = stateHandle.get("remittance_kyc_full_name_without_validation")
    var unvalidatedMobileNumber: String? = stateHandle.get("remittance_kyc_mobile_number_without_validation")
    var unvalidatedAddress: String? = stateHandle.get("remittance_kyc_address_without_validation")
    var unvalidatedPostalCode: String? = stateHandle.get("remittance_kyc_postal_code_without_validation")
    /**
     * Resets each field in memory and in the handle together. If only the field were cleared, the
     * old value would come back on restore. Address, postal code, and the passport and work-permit
     * proof images are not touched here.
     */
    fun clearKycData() {
        unvalidatedIdNumber = null; stateHandle["remittance_kyc_id_number_without_validation"] = null
        unvalidatedFullName = null; stateHandle["remittance_kyc_full_name_without_validation"] = null
        unvalidatedMobileNumber = null; stateHandle["remittance_kyc_mobile_number_without_validation"] = null
        fullName = null; stateHandle["remittance_kyc_full_name"] = null
        mobileNumber = null; stateHandle["remittance_kyc_mobile_number"] = null
        dateOfBirth = null; stateHandle["remittance_kyc_dob"] = null
        // genderLive is cleared too, so genderDisplay emits an empty string instead of the old
        // gender.
        gender = null; stateHandle["remittance_kyc_gender"] = null; genderLive.value = null
        workPermitWithSelfieImage = null; stateHandle["remittance_kyc_work_permit_with_selfie_image"] = null
        previewWorkPermitWithSelfieImage = null; stateHandle["remittance_kyc_preview_work_permit_with_selfie_image"] = null
        idType = null; stateHandle["remittance_kyc_id_type"] = null
        idNumber = null; stateHandle["remittance_kyc_id_number"] = null
    }


    /**
     * Clears memory, the handle and the LiveData for the whole send flow, so a new remittance
     * starts without the previous selection, amounts or proofs.
     */
    fun clearRemittanceState() {
        createUniqueId = null; stateHandle["remittance_create_unique_id_state_handle"] = null
        createUniqueIdLive.value = null
        createResult = null; stateHandle["remittance_remittance_create_result_state_handle"] = null
        setCollectionUniqueId(null)
        paymentShot2Live.value = null
        paymentScreenShot2Proof = null; stateHandle["remittance_payment_screen_shoot2_image_proof"] = null
        paymentScreenShot1Proof = null; stateHandle["remittance_payment_screen_shoot1_image_proof"] = null
        previewPaymentScreenShot1Proof = null; stateHandle["remittance_preview_payment_screen_shoot1_image_proof"] = null
        previewPaymentScreenShot2Proof = null; stateHandle["remittance_preview_payment_screen_shoot2_image_proof"] = null
        paymentShot1SelectLive.value = null
        paymentShot1Live.value = null
        gatewayListState.value = null; stateHandle["remittance_gateway_list_result_state_handle"] = null
        createResultLive.value = null
        bankSelectLive.value = null
        bankBranchSelectLive.value = null
        bankBranchLive.value = null
        selectedBank = null; stateHandle["remittance_selected_bank_state_handle"] = null
        selectedPreviousContact = null; stateHandle["remittance_selected_previous_contact_state_handle"] = null
        selectedBankBranch = null; stateHandle["remittance_selected_bank_branch_state_handle"] = null
        contactSearchLive.value = null
        savedContact = null; stateHandle["remittance_save_contact_state_handle"] = null
        bankSearchLive.value = null
        bankBranchesLive.value = null
        bankBranchSearchLive.value = null
        contactSelectLive.value = null
        setSelectedPreviousContact(null)
        // Amount, reason and source go back to 0, not null. This matches the `?: 0` defaults used
        // when they are read from the handle.
        sendSgdAmount = 0; stateHandle["remittance_send_sgd_amount_state_handle"] = sendSgdAmount
        sendSgdAmountLive.value = null
        // Goes through setDollarRate so the loading flag is also switched off and the handle key
        // is cleared.
        setDollarRate(null)
        collectionResult = null; stateHandle["remittance_collection_result_state_handle"] = null
        sendReason = 0; stateHandle["remittance_create_send_reason_state_handle"] = sendReason
        sendSource = 0; stateHandle["remittance_create_source_state_handle"] = sendSource
        bankListState.value = null; stateHandle["remittance_bank_list_state_handle"] = null
    }
    /**
     * Turning isRateLoading off with every result, including null, keeps the spinner from
     * sticking. The value is saved so dollarRateState is seeded with it after a restore.
     */
    fun setDollarRate(value: CurrencyRateResult?) {
        isRateLoading.value = false; dollarRateState.value = value; stateHandle["remittance_dollar_rate_state_handle"] = value
    }

    @JvmField val loadingState = MutableLiveData(false)
    val loadingStateSource = MutableLiveData(false)

    /**
     * Same as the unvalidated fields: assigning these does not update the handle.
     */
    var fullName: String? = stateHandle["remittance_kyc_full_name"]
    var dateOfBirth: String? = stateHandle["remittance_kyc_dob"]
    var selectedKycType: KycType? = stateHandle["remittance_selected_kyc_type"]
    var mobileNumber: String? = stateHandle["remittance_kyc_mobile_number"]
    var gender: String? = stateHandle["remittance_kyc_gender"]
    /**
     * LiveData here starts empty on every construction and is not restored from the handle.
     */
    val fullNameLive = MutableLiveData<String?>()
    val mobileNumberLive = MutableLiveData<String?>()
    val genderLive = MutableLiveData<String?>()
    /**
     * Null or empty gives "". Otherwise "FEMALE" becomes "Female": the value is lowercased, then
     * its first letter is uppercased using the default locale.
     */
    val genderDisplay: LiveData<String?> = genderLive.map {
        if (it.isNullOrEmpty()) return@map ""
        it.lowercase().capitalize(Locale.getDefault())
    }
    var workPermitWithSelfieImage: String? = stateHandle["remittance_kyc_work_permit_with_selfie_image"]
    var previewWorkPermitWithSelfieImage: String? = stateHandle["remittance_kyc_preview_work_permit_with_selfie_image"]
    val workPermitSelfieUploaded = MutableLiveData(false)
    val workPermitSelfieLive = MutableLiveData<String?>()
    /**
     * Each picture's *Live holds the path of a picked picture to upload; its *Display is that
     * upload's state (loading, the uploaded file's url and signed url, or the error code). A null
     * path starts nothing, so the screens clear the trigger once they have used the answer.
     */
    val workPermitSelfieDisplay: LiveData<LiveDataState> = workPermitSelfieLive.switchMap { it?.let(repository::uploadImage) }
    @set:JvmName("assignAddressProof") // setAddressProof(image) also saves it in the handle
    var addressProof: String? = stateHandle["remittance_kyc_address_proof"]
    @set:JvmName("assignPreviewAddressProof") // setPreviewAddressProof(image) also saves it in the handle
    var previewAddressProof: String? = stateHandle["remittance_kyc_preview_address_proof"]
    val addressProofUploaded = MutableLiveData(false)
    val addressProofLive = MutableLiveData<String?>()
    val addressProofDisplay: LiveData<LiveDataState> = addressProofLive.switchMap { it?.let(repository::uploadImage) }
    var workPermitFrontProof: String? = stateHandle["remittance_kyc_work_permit_front_image_proof"]
        private set
    /**
     * The setter is private, so this function is the only way to change it, and it keeps the field
     * and the handle in step.
     */
    fun setWorkPermitFrontImageProof(image: String?) {
        workPermitFrontProof = image; stateHandle["remittance_kyc_work_permit_front_image_proof"] = image
    }

    var previewWorkPermitFrontProof: String? = stateHandle["remittance_kyc_preview_work_permit_front_image_proof"]
        private set
    fun setPreviewWorkPermitFrontImageProof(image: String?) {
        previewWorkPermitFrontProof = image; stateHandle["remittance_kyc_preview_work_permit_front_image_proof"] = image
    }

    /**
     * Null means no value was ever saved. This is separate from workPermitFrontUploaded, which
     * always starts false.
     */
    var isWorkPermitFrontUploaded: Boolean? = stateHandle["remittance_kyc_is_work_permit_front_side_upload"]
    /** The front side's retake request: the retake dialog sets it as addressProofUploaded. */
    val workPermitFrontUploaded get() = addressProofUploaded
    val workPermitFrontLive = MutableLiveData<String?>()
    val workPermitFrontDisplay: LiveData<LiveDataState> = workPermitFrontLive.switchMap { it?.let(repository::uploadImage) }
    @set:JvmName("assignWorkPermitBackProof") // setWorkPermitBackProof(image) also saves it in the handle
    var workPermitBackProof: String? = stateHandle["remittance_kyc_work_permit_back_image_proof"]
    @set:JvmName("assignPreviewWorkPermitBackProof") // setPreviewWorkPermitBackProof(image) also saves it in the handle
    var previewWorkPermitBackProof: String? = stateHandle["remittance_kyc_preview_work_permit_back_image_proof"]
    val workPermitBackLive = MutableLiveData<String?>()
    val workPermitBackDisplay: LiveData<LiveDataState> = workPermitBackLive.switchMap { it?.let(repository::uploadImage) }
    @set:JvmName("assignPassportImageProof") // setPassportImageProof(image) also saves it in the handle
    var passportImageProof: String? = stateHandle["remittance_kyc_passport_image_proof"]
    @set:JvmName("assignPreviewPassportImageProof") // setPreviewPassportImageProof(image) also saves it in the handle
    var previewPassportImageProof: String? = stateHandle["remittance_kyc_preview_passport_image_proof"]
    val passportImageLive = MutableLiveData<String?>()
    val passportImageDisplay: LiveData<LiveDataState> = passportImageLive.switchMap { it?.let(repository::uploadImage) }
    var passportWithSelfieImage: String? = stateHandle["remittance_kyc_passport_with_selfie_image"]
        private set
    fun setPassportWithSelfieImage(image: String?) {
        passportWithSelfieImage = image; stateHandle["remittance_kyc_passport_with_selfie_image"] = image
    }

    var previewPassportWithSelfieImage: String? = stateHandle["remittance_kyc_preview_passport_with_selfie_image"]
        private set
    fun setPreviewPassportWithSelfieImage(image: String?) {
        previewPassportWithSelfieImage = image; stateHandle["remittance_kyc_preview_passport_with_selfie_image"] = image
    }

    /**
     * The selfie's retake request, set back to false once the exceed-limit screen has taken it:
     * the retake dialog sets it as workPermitSelfieUploaded.
     */
    val passportWithSelfieLive get() = workPermitSelfieUploaded
    /** The exceed-limit policy request's state (its body is posted to exceedLimitPolicyUpdateBody). */
    val passportWithSelfieDisplay: LiveData<LiveDataState> get() = policyUpdateDisplay
    var idType: String? = stateHandle["remittance_kyc_id_type"]

    // Any ID type other than a passport number is treated as a work permit
    fun getDocumentType(): String {
        // The match is exact and case-sensitive, and a null idType also yields "Work Permit".
        return if (idType == "Passport Number") "Passport"
        else "Work Permit"
    }

    var idNumber: String? = stateHandle["remittance_kyc_id_number"]

    var address: String? = stateHandle["remittance_kyc_address"]
    var postalCode: String? = stateHandle["remittance_kyc_postal_code"]

    val dollarRateState = MutableLiveData<CurrencyRateResult?>(stateHandle["remittance_dollar_rate_state_handle"])
    /**
     * Same object as dollarRateState, not a copy. Setting either one updates both.
     */
    val dollarRateLiveData = dollarRateState
    val isRateLoading = MutableLiveData(false)

    val sendSgdAmountLive = MutableLiveData<Int?>()
    /**
     * Shows 0 while no amount has been set.
     */
    val sendSgdAmountDisplay: LiveData<Int?> = sendSgdAmountLive.map {
        it ?: 0
    }
    /**
     * Typed nullable, but a missing key gives 0, so it is null only if null is assigned.
     */
    var sendSgdAmount: Int? = stateHandle["remittance_send_sgd_amount_state_handle"] ?: 0

    var contactList = ArrayList<RemittanceContactItemResult>()
    val contactsLive = MutableLiveData<String?>()

    /** A recipient to save (wallet or bank account) → the saved contact. */
    val contactSearchLive = MutableLiveData<RemittanceContactBody?>()
    val contactSearchDisplay: LiveData<LiveDataState> = contactSearchLive.switchMap { it?.let(repository::saveContact) }
    var savedContact: RemittanceContactItemResult? = stateHandle["remittance_save_contact_state_handle"]
    val bankSearchLive = MutableLiveData<String?>()
    val bankSearchDisplay: LiveData<String?> = bankSearchLive.map {
        (it ?: "").trim()
    }
    /**
     * The recent recipients the contact list returned (bank or wallet), shown for picking again.
     */
    val bankBranchesLive = MutableLiveData<ArrayList<RemittanceContactItemResult>?>()

    /** A wallet number to check → the wallet holder's name and proxy id. */
    val bankBranchSearchLive = MutableLiveData<RemittanceWalletValidationBody?>()
    val bankBranchSearchDisplay: LiveData<LiveDataState> = bankBranchSearchLive.switchMap { it?.let(repository::validateWallet) }

    /** The wallet the check confirmed (its holder's name and proxy id). */
    val contactSelectLive = MutableLiveData<RemittanceWalletValidationResult?>()
    /**
     * Posting "get_bank" asks for the bank list (bankListResult); null clears the request.
     */
    val bankSelectLive = MutableLiveData<String?>()
    /**
     * Seeded from the handle, so a bank list saved before process death is shown again without
     * refetching.
     */
    val bankListState = MutableLiveData<ArrayList<RemittanceBankItem>?>(stateHandle.get("remittance_bank_list_state_handle"))
    /**
     * Alias of bankListState; both names refer to one LiveData.
     */
    val bankListLive = bankListState
    /**
     * Posting a bank id asks for that bank's branches (bankBranchListResult).
     */
    val bankBranchSelectLive = MutableLiveData<Int?>()
    val bankBranchLive = MutableLiveData<ArrayList<RemittanceBankBranchItem>?>()
    val bankBranchListLive = bankBranchLive
    var selectedBank: RemittanceBankItem? = stateHandle["remittance_selected_bank_state_handle"]
        private set
    var selectedPreviousContact: RemittanceContactItemResult? = stateHandle["remittance_selected_previous_contact_state_handle"]
        private set
    var selectedBankBranch: RemittanceBankBranchItem? = stateHandle["remittance_selected_bank_branch_state_handle"]

    /**
     * A missing key gives 0, the same value clearRemittanceState writes back.
     */
    var sendReason: Int = stateHandle["remittance_create_send_reason_state_handle"] ?: 0
    var sendSource: Int = stateHandle["remittance_create_source_state_handle"] ?: 0
    var createUniqueId: String? = stateHandle["remittance_create_unique_id_state_handle"]

    /** The remittance to create (confirm screen) → the created remittance (id, payable amount). */
    val createUniqueIdLive = MutableLiveData<RemittanceCreateBody?>()
    val createUniqueIdDisplay: LiveData<LiveDataState> = createUniqueIdLive.switchMap { it?.let(repository::createRemittance) }
    var createResult: RemittanceCreateResult? = stateHandle["remittance_remittance_create_result_state_handle"]
    val createResultLive = MutableLiveData<RemittanceCreateResult?>()
    /**
     * The identity map emits exactly what createResultLive holds. It only exposes it as a
     * read-only LiveData.
     */
    val createResultDisplay: LiveData<RemittanceCreateResult?> = createResultLive.map { it }
    /**
     * Restored from the handle like bankListState. gatewayListLive below is the same object.
     */
    val gatewayListState = MutableLiveData<ArrayList<RemittanceGatewayListItem>?>(stateHandle["remittance_gateway_list_result_state_handle"])
    val gatewayListLive = gatewayListState
    val paymentShot1SelectLive = MutableLiveData<String?>()
    val paymentShot1SelectDisplay: LiveData<String?> = paymentShot1SelectLive.map {
        (it ?: "").trim()
    }
    var paymentScreenShot1Proof: String? = stateHandle["remittance_payment_screen_shoot1_image_proof"]
    var previewPaymentScreenShot1Proof: String? = stateHandle["remittance_preview_payment_screen_shoot1_image_proof"]
    val paymentShot1Live = MutableLiveData<String?>()
    val paymentShot1Display: LiveData<String?> = paymentShot1Live.map {
        (it ?: "").trim()
    }
    var paymentScreenShot2Proof: String? = stateHandle["remittance_payment_screen_shoot2_image_proof"]
    var previewPaymentScreenShot2Proof: String? = stateHandle["remittance_preview_payment_screen_shoot2_image_proof"]

    val paymentShot2Live = MutableLiveData<String?>()
    val paymentShot2Display: LiveData<String?> = paymentShot2Live.map {
        (it ?: "").trim()
    }
    var collectionResult: RemittanceCollectionResult? = stateHandle["remittance_collection_result_state_handle"]
    var collectionUniqueId: String? = stateHandle["remittance_collection_unique_id_state_handle"]
        private set

    val collectionUniqueIdLive = MutableLiveData<String?>()
    val collectionUniqueIdDisplay: LiveData<String?> = collectionUniqueIdLive.map {
        (it ?: "").trim()
    }
    val sendingOptionsLive = MutableLiveData<RemittanceSendingOption?>()
    var selectedSendingOption: RemittanceSendingOption? = stateHandle["remittance_selected_money_sending_option_state_handle"]

    val userDataLive = MutableLiveData<RemittanceUserData?>()
    var userData: RemittanceUserData? = stateHandle["remittance_get_user_state_handle"]
        private set

    val remittanceDetailLive = MutableLiveData<RemittanceItem?>()
    val remittanceDetailDisplay: LiveData<RemittanceItem?> = remittanceDetailLive.map { it }
    var selectedRemittance: RemittanceItem? = stateHandle["selected_remittance_by_id"]
    val selectedRemittanceLive = MutableLiveData<RemittanceItem?>()
    val selectedRemittanceDisplay: LiveData<RemittanceItem?> = selectedRemittanceLive.map { it }
    /**
     * Keeps the private field and its handle key together. collectionUniqueIdLive is not updated
     * here.
     */
    fun setCollectionUniqueId(uniqueId: String?) {
        this.collectionUniqueId = uniqueId
        stateHandle["remittance_collection_unique_id_state_handle"] = uniqueId
    }
    fun setUserData(data: RemittanceUserData?) {
        this.userData = data
        data?.let { PrefManager.saveRemittanceUser(it) }
        stateHandle["remittance_get_user_state_handle"] = data
    }
    fun setSelectedBank(item: RemittanceBankItem?) {
        this.selectedBank = item
        stateHandle["remittance_selected_bank_state_handle"] = item
    }
    fun setSelectedPreviousContact(result: RemittanceContactItemResult?) {
        this.selectedPreviousContact = result
        stateHandle["remittance_selected_previous_contact_state_handle"] = result
    }
    /**
     * None of these are saved in the handle, so they reset to their defaults after process death.
     */
    var isLoading = false
    var isChecked = false
    var isAgreed = false
    var selectedIndex = 0
    var pendingCount = 0
    var isPageLoading = false
    var currencyRate: CurrencyRateResult? = null
    var placeholderText: String = ""

    // Returns the first gateway whose name matches (case-insensitive) and that is marked active
    fun findActiveGateway(gatewayName: String?): RemittanceGatewayListItem? {
        // Returns null if the list has not loaded, no name matches, or gatewayName is null. A
        // gateway whose isActive is null counts as inactive.
        return gatewayListLive.value?.firstOrNull {
            it.gateway?.equals(gatewayName, ignoreCase = true) == true && it.isActive == true
        }
    }
    var isSending = false
    /**
     * Kept only in memory. It is not saved with the rest of the state.
     */
    var previewBitmap: Bitmap? = null

    val savedStateHandle get() = stateHandle
    /** The repository whose single job the screens cancel when they leave. */
    val jobManager get() = repository

    val workPermitBackUploaded = MutableLiveData<Boolean?>(false)
    val addressProofImageUploaded = MutableLiveData<Boolean?>()
    val passportImageUploadResult = MutableLiveData<String?>()
    val isLoadingLive = MutableLiveData(false)
    val currencyOptions = MutableLiveData<ArrayList<RemittanceItem>?>()
    val selectedRemittanceOption = MutableLiveData<RemittanceItem?>()
    var currentPage = 0
    var singpassUrl: String? = null
    val dollarRateAmount get() = sendSgdAmount
    var contactNumbers = ArrayList<String>()
    /** The wallet the KYC form sends with the profile (BKASH unless another was chosen). */
    var sendingOption: String = "BKASH"
    val documentNumber get() = idNumber
    val currencyRateResult get() = dollarRateLiveData
    val bankBranchLiveAlias get() = bankBranchLive

    fun updateDollarRate(value: CurrencyRateResult?) = setDollarRate(value)
    /** Set true when a quote fails; the remittance home then drops its loaders and says so. */
    private val rateLoading = MutableLiveData(false)
    fun getRateLoading() = rateLoading
    fun getSendSgd() = sendSgdAmountLive

    fun setPreviousContact(result: RemittanceContactItemResult?) = setSelectedPreviousContact(result)

    /** Uploads the picked passport picture (the passport screen follows it on workPermitBackDisplay). */
    fun getPreSignedUrlWorkPermit(uri: Uri) {
        workPermitBackLive.value = uri.path
    }

    fun setWorkPermitBackImageProof(image: String?) {
        workPermitBackProof = image; stateHandle["remittance_kyc_work_permit_back_image_proof"] = image
    }

    /*
     * Setters that keep a KYC field and its saved-state key together (the in-process screen clears
     * them all).
     */
    fun setKycAddress(value: String?) {
        address = value; stateHandle["remittance_kyc_address"] = value
    }

    fun setKycAddressPostCode(value: String?) {
        postalCode = value; stateHandle["remittance_kyc_postal_code"] = value
    }

    fun setAddressProof(image: String?) = setAddressProofImageProof(image)
    fun setPreviewAddressProof(image: String?) = setPreviewAddressProofImageProof(image)
    fun setWorkPermitFrontProof(image: String?) = setWorkPermitFrontImageProof(image)
    fun setPreviewWorkPermitFrontProof(image: String?) = setPreviewWorkPermitFrontImageProof(image)
    fun setWorkPermitBackProof(image: String?) = setWorkPermitBackImageProof(image)

    fun setPreviewWorkPermitBackProof(image: String?) {
        previewWorkPermitBackProof = image; stateHandle["remittance_kyc_preview_work_permit_back_image_proof"] = image
    }

    fun setPassportImageProof(image: String?) {
        passportImageProof = image; stateHandle["remittance_kyc_passport_image_proof"] = image
    }

    fun setPreviewPassportImageProof(image: String?) {
        previewPassportImageProof = image; stateHandle["remittance_kyc_preview_passport_image_proof"] = image
    }

    fun setAddressProofImageProof(image: String?) {
        addressProof = image; stateHandle["remittance_kyc_address_proof"] = image
    }

    fun setPreviewAddressProofImageProof(image: String?) {
        previewAddressProof = image; stateHandle["remittance_kyc_preview_address_proof"] = image
    }

    /**
     * Asks for the rate of [amount] SGD (as a whole number) to BDT, for showing the rate before an
     * amount is typed.
     */
    fun getDollarRateApi(amount: Double) {
        sendingOptionLive.value = hashMapOf(
            "from_currency" to "SGD", "to_currency" to "BDT", "platform_type" to "ANDROID",
            "original_amount" to amount.toInt().toString()
        )
    }

    /*
     * Triggers the screens post to. Each result LiveData below is switch-mapped to the repository
     * call its trigger stands for, so a new value starts a new request and observers get its
     * loading, success and error states. A null trigger value starts nothing.
     */

    /** Rate query map (from_currency, to_currency, platform_type, original_amount, ...) → quote and fee. */
    val sendingOptionLive = MutableLiveData<HashMap<String, String>?>()
    val sendingOptionDisplay: LiveData<LiveDataState> = sendingOptionLive.switchMap { it?.let(repository::getDollarRate) }

    /** A recipient to save → the saved contact. */
    val contactBodyLive get() = contactSearchLive
    @JvmField val contactBody = contactSearchLive
    val contactBodyDisplay get() = contactSearchDisplay

    /** Wallet number to check → the wallet holder's name. */
    @JvmField val walletValidationBody = bankBranchSearchLive
    val walletValidationDisplay get() = bankBranchSearchDisplay

    /** Recent-recipient query → the contact list. */
    val remittanceContactGetQueryLive = MutableLiveData<RemittanceContactGetQuery?>()
    val remittanceContactGetQueryDisplay: LiveData<LiveDataState> =
        remittanceContactGetQueryLive.switchMap { it?.let(repository::getContactList) }
    val contactListDisplay get() = remittanceContactGetQueryDisplay

    /** Gateway type (DISBURSEMENT or COLLECTION) → the gateway list. */
    val countryCodeLive = MutableLiveData<String?>()
    val gatewayListDisplay: LiveData<LiveDataState> = countryCodeLive.switchMap { it?.let(repository::getGatewayList) }

    val bankListResult: LiveData<LiveDataState> = bankSelectLive.switchMap { it?.let { repository.getBankList() } }
    val bankBranchListResult: LiveData<LiveDataState> = bankBranchSelectLive.switchMap { it?.let(repository::getBankBranchList) }
    /** The bank id whose branches the bank form asked for, as the form's retry names it. */
    @JvmField val bankSelection = bankBranchSelectLive

    /** The remittance to create → the created remittance (id, payable amount). */
    val remittanceSubmissionLive get() = createUniqueIdLive
    val remittanceSubmissionDisplay get() = createUniqueIdDisplay

    /** A payment for a created remittance → the collection result. */
    val paymentCollectionLive = MutableLiveData<RemittacnePaymentCollectionBody?>()
    val paymentCollectionDisplay: LiveData<LiveDataState> =
        paymentCollectionLive.switchMap { it?.let(repository::paymentCollection) }

    /** The KYC profile to submit (manual form or address) → the updated remittance user. */
    val kycVerificationLive = MutableLiveData<KycVerificationBody?>()
    val kycVerificationDisplay: LiveData<LiveDataState> = kycVerificationLive.switchMap { it?.let(repository::kycEditProfile) }

    /** Verification type ("ONLINE") → the Singpass page URL. */
    @JvmField val verificationType = mobileNumberLive
    val verificationTypeDisplay: LiveData<LiveDataState> = verificationType.switchMap { it?.let(repository::kycGetProfileProfile) }

    /** Picture paths to upload, one trigger per screen → the uploaded file's url and signed url. */
    /*
     * The Java retry callbacks reach the upload triggers by these names: the manual form's selfie,
     * the work permit's back side (workPermitFrontLive), the passport picture (workPermitBackLive)
     * and the address proof.
     */
    @JvmField val manualFormSubmission = MutableLiveData<String?>()
    val manualFormSubmissionDisplay: LiveData<LiveDataState> = manualFormSubmission.switchMap { it?.let(repository::uploadImage) }
    @JvmField val workPermitPictureUpload = workPermitFrontLive
    val workPermitPictureUploadDisplay get() = workPermitFrontDisplay
    @JvmField val passportPictureUpload = workPermitBackLive
    val passportPictureUploadDisplay get() = workPermitBackDisplay
    @JvmField val addressFormSubmission = MutableLiveData<String?>()
    val addressFormSubmissionDisplay: LiveData<LiveDataState> = addressFormSubmission.switchMap { it?.let(repository::uploadImage) }
    /** Payment proof and exceed-limit pictures. */
    /** The work permit's front side upload (addressProofLive), as the retry callbacks name it. */
    val remittanceReferenceLive get() = addressProofLive
    @JvmField val remittanceReference = addressProofLive
    val remittanceReferenceDisplay get() = addressProofDisplay

    /** The exceed-limit request (passport selfie and work permit) → the policy request result. */
    val exceedLimitPolicyUpdateBody = MutableLiveData<RemittanceExceedLimitPolicyUpdateBody?>()
    val policyUpdateLive get() = exceedLimitPolicyUpdateBody
    val policyUpdateDisplay: LiveData<LiveDataState> = exceedLimitPolicyUpdateBody.switchMap { it?.let(repository::policyUpdate) }

    /** History page query → one page of remittances. */
    @JvmField val remittanceQuery = MutableLiveData<GetRemittanceQuery?>()
    val remittanceQueryDisplay: LiveData<LiveDataState> = remittanceQuery.switchMap { it?.let(repository::getRemittanceList) }
    /** A remittance id → that remittance, for the status screens. */
    val remittanceIdLive = MutableLiveData<String?>()
    /** The same trigger, as the history's retry after a renewed token sets it again. */
    @JvmField val transactionFilter = remittanceIdLive
    val remittanceByIdDisplay: LiveData<LiveDataState> = remittanceIdLive.switchMap { it?.let(repository::getRemittanceById) }
    /** The status screen's own request for the remittance it shows (its refresh); History's answer navigates. */
    val remittanceByIdState = MutableLiveData<String?>()
    val remittanceStatusDisplay: LiveData<LiveDataState> = remittanceByIdState.switchMap { it?.let(repository::getRemittanceById) }

    /** A transaction report (acknowledged or not) → the updated remittance. */
    val reportTransactionLive = MutableLiveData<RemittanceReportTransactionBody?>()
    val reportTransactionDisplay: LiveData<LiveDataState> = reportTransactionLive.switchMap { it?.let(repository::reportTransaction) }

    /** The passport selfie upload (passportImageLive), as ActionRunner names it. */
    val remittancePurposeLive get() = passportImageLive
    @JvmField val remittancePurpose = passportImageLive
    /** The KYC mode posted after a manual submit ("OFFLINE"); the same trigger as verificationType. */
    val modeLive get() = verificationType

    /*
     * The names other classes reach these triggers and lists by.
     */
    /** The history row the user tapped (its remittance id). */
    val selectedTransactionId get() = remittanceIdLive
    @JvmField val reportTransactionBody = reportTransactionLive
    @JvmField val remittanceCreateBody = createUniqueIdLive
    @JvmField val paymentCollectionBody = paymentCollectionLive
    val remittanceGateways get() = gatewayListLive
}
