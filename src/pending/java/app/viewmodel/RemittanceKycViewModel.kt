package app.viewmodel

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
import android.gozayaan.hometown.data.repos.RemittanceRepository
import android.gozayaan.hometown.data.utils.LiveDataState
import android.graphics.Bitmap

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
    val stateHandle: SavedStateHandle,
    val repository: RemittanceRepository
) : ViewModel() {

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

    val loadingState = MutableLiveData(false)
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
     * Drops everything from the first '?' on, so "a/b.jpg?x=1" shows as "a/b.jpg". A value with no
     * '?' is shown whole.
     */
    val workPermitSelfieDisplay: LiveData<String?> = workPermitSelfieLive.map {
        if (it.isNullOrEmpty()) return@map ""
        it.substringBefore('?')
    }
    var addressProof: String? = stateHandle["remittance_kyc_address_proof"]
    var previewAddressProof: String? = stateHandle["remittance_kyc_preview_address_proof"]
    val addressProofUploaded = MutableLiveData(false)
    val addressProofLive = MutableLiveData<String?>()
    val addressProofDisplay: LiveData<String?> = addressProofLive.map {
        if (it.isNullOrEmpty()) return@map ""
        it.substringBefore('?')
    }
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
    val workPermitFrontUploaded = MutableLiveData(false)
    val workPermitFrontLive = MutableLiveData<String?>()
    val workPermitFrontDisplay: LiveData<String?> = workPermitFrontLive.map {
        if (it.isNullOrEmpty()) return@map ""
        it.substringBefore('?')
    }
    var workPermitBackProof: String? = stateHandle["remittance_kyc_work_permit_back_image_proof"]
    var previewWorkPermitBackProof: String? = stateHandle["remittance_kyc_preview_work_permit_back_image_proof"]
    val workPermitBackLive = MutableLiveData<String?>()
    val workPermitBackDisplay: LiveData<String?> = workPermitBackLive.map {
        if (it.isNullOrEmpty()) return@map ""
        it.substringBefore('?')
    }
    var passportImageProof: String? = stateHandle["remittance_kyc_passport_image_proof"]
    var previewPassportImageProof: String? = stateHandle["remittance_kyc_preview_passport_image_proof"]
    val passportImageLive = MutableLiveData<String?>()
    val passportImageDisplay: LiveData<String?> = passportImageLive.map {
        if (it.isNullOrEmpty()) return@map ""
        it.substringBefore('?')
    }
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

    val passportWithSelfieLive = MutableLiveData<String?>()
    val passportWithSelfieDisplay: LiveData<String?> = passportWithSelfieLive.map {
        if (it.isNullOrEmpty()) return@map ""
        it.substringBefore('?')
    }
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
    val contactsLive = MutableLiveData<ArrayList<RemittanceContactItemResult>>()

    val contactSearchLive = MutableLiveData<String?>()
    /**
     * Null shows as "", and surrounding spaces are trimmed, so "  ab " shows as "ab".
     */
    val contactSearchDisplay: LiveData<String?> = contactSearchLive.map {
        (it ?: "").trim()
    }
    var savedContact: RemittanceContactItemResult? = stateHandle["remittance_save_contact_state_handle"]
    val bankSearchLive = MutableLiveData<String?>()
    val bankSearchDisplay: LiveData<String?> = bankSearchLive.map {
        (it ?: "").trim()
    }
    /**
     * The recent recipients the contact list returned (bank or wallet), shown for picking again.
     */
    val bankBranchesLive = MutableLiveData<ArrayList<RemittanceContactItemResult>?>()

    val bankBranchSearchLive = MutableLiveData<String?>()
    val bankBranchSearchDisplay: LiveData<String?> = bankBranchSearchLive.map {
        (it ?: "").trim()
    }

    val contactSelectLive = MutableLiveData<RemittanceContactItemResult?>()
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

    val createUniqueIdLive = MutableLiveData<String?>()
    val createUniqueIdDisplay: LiveData<String?> = createUniqueIdLive.map {
        (it ?: "").trim()
    }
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
    var isFormValid = false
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
    var selectedItem: RemittanceItem? = null
    var currentPage = 0
    var singpassUrl: String? = null
    var dollarRateAmount: Int? = null
    var contactNumbers = ArrayList<String>()
    /** The wallet the KYC form sends with the profile (BKASH unless another was chosen). */
    var sendingOption: String = "BKASH"
    val documentNumber get() = idNumber
    val currencyRateResult get() = dollarRateLiveData
    val bankBranchLiveAlias get() = bankBranchLive

    fun updateDollarRate(value: CurrencyRateResult?) = setDollarRate(value)
    fun getRateLoading() = isRateLoading
    fun getSendSgd() = sendSgdAmountLive

    fun setPreviousContact(result: RemittanceContactItemResult?) = setSelectedPreviousContact(result)

    fun setWorkPermitBackImageProof(image: String?) {
        workPermitBackProof = image; stateHandle["remittance_kyc_work_permit_back_image_proof"] = image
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
    val contactBodyLive = MutableLiveData<RemittanceContactBody?>()
    val contactBody get() = contactBodyLive
    val contactBodyDisplay: LiveData<LiveDataState> = contactBodyLive.switchMap { it?.let(repository::saveContact) }

    /** Wallet number to check → the wallet holder's name. */
    val walletValidationBody = MutableLiveData<RemittanceWalletValidationBody?>()
    val walletValidationDisplay: LiveData<LiveDataState> = walletValidationBody.switchMap { it?.let(repository::validateWallet) }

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
    /** Kept for the bank form's selection index. */
    val bankSelection = MutableLiveData<Int?>()

    /** The remittance to create → the created remittance (id, payable amount). */
    val remittanceSubmissionLive = MutableLiveData<RemittanceCreateBody?>()
    val remittanceSubmissionDisplay: LiveData<LiveDataState> =
        remittanceSubmissionLive.switchMap { it?.let(repository::createRemittance) }

    /** A payment for a created remittance → the collection result. */
    val paymentCollectionLive = MutableLiveData<RemittacnePaymentCollectionBody?>()
    val paymentCollectionDisplay: LiveData<LiveDataState> =
        paymentCollectionLive.switchMap { it?.let(repository::paymentCollection) }

    /** The KYC profile to submit (manual form or address) → the updated remittance user. */
    val kycVerificationLive = MutableLiveData<KycVerificationBody?>()
    val kycVerificationDisplay: LiveData<LiveDataState> = kycVerificationLive.switchMap { it?.let(repository::kycEditProfile) }

    /** Verification type ("ONLINE") → the Singpass page URL. */
    val verificationType = MutableLiveData<String?>()
    val verificationTypeDisplay: LiveData<LiveDataState> = verificationType.switchMap { it?.let(repository::kycGetProfileProfile) }

    /** Picture paths to upload, one trigger per screen → the uploaded file's url and signed url. */
    val manualFormSubmission = MutableLiveData<String?>()
    val manualFormSubmissionDisplay: LiveData<LiveDataState> = manualFormSubmission.switchMap { it?.let(repository::uploadImage) }
    val workPermitPictureUpload = MutableLiveData<String?>()
    val workPermitPictureUploadDisplay: LiveData<LiveDataState> = workPermitPictureUpload.switchMap { it?.let(repository::uploadImage) }
    val passportPictureUpload = MutableLiveData<String?>()
    val passportPictureUploadDisplay: LiveData<LiveDataState> = passportPictureUpload.switchMap { it?.let(repository::uploadImage) }
    val addressFormSubmission = MutableLiveData<String?>()
    val addressFormSubmissionDisplay: LiveData<LiveDataState> = addressFormSubmission.switchMap { it?.let(repository::uploadImage) }
    /** Payment proof and exceed-limit pictures. */
    val remittanceReferenceLive = MutableLiveData<String?>()
    val remittanceReference get() = remittanceReferenceLive
    val remittanceReferenceDisplay: LiveData<LiveDataState> = remittanceReferenceLive.switchMap { it?.let(repository::uploadImage) }

    /** The exceed-limit request (passport selfie and work permit) → the policy request result. */
    val exceedLimitPolicyUpdateBody = MutableLiveData<RemittanceExceedLimitPolicyUpdateBody?>()
    val policyUpdateLive get() = exceedLimitPolicyUpdateBody
    val policyUpdateDisplay: LiveData<LiveDataState> = exceedLimitPolicyUpdateBody.switchMap { it?.let(repository::policyUpdate) }

    /** History page query → one page of remittances. */
    val remittanceQuery = MutableLiveData<GetRemittanceQuery?>()
    val remittanceQueryDisplay: LiveData<LiveDataState> = remittanceQuery.switchMap { it?.let(repository::getRemittanceList) }
    /** The history filter (payment method); "" for all. */
    val transactionFilter = MutableLiveData<String?>()

    /** A remittance id → that remittance, for the status screens. */
    val remittanceIdLive = MutableLiveData<String?>()
    val remittanceByIdDisplay: LiveData<LiveDataState> = remittanceIdLive.switchMap { it?.let(repository::getRemittanceById) }

    /** A transaction report (acknowledged or not) → the updated remittance. */
    val reportTransactionLive = MutableLiveData<RemittanceReportTransactionBody?>()
    val reportTransactionDisplay: LiveData<LiveDataState> = reportTransactionLive.switchMap { it?.let(repository::reportTransaction) }

    /** Purpose and mode the send flow chose (kept with the remittance it creates). */
    val remittancePurposeLive = MutableLiveData<String?>()
    val modeLive = MutableLiveData<String?>()

    /*
     * The names other classes reach these triggers and lists by.
     */
    val remittanceByIdState get() = remittanceIdLive
    val reportTransactionBody get() = reportTransactionLive
    val remittanceCreateBody get() = remittanceSubmissionLive
    val remittancePurpose get() = remittancePurposeLive
    val remittanceGateways get() = gatewayListLive
}
