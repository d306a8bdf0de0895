package android.gozayaan.hometown.base_classes

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.DollarRateQuery
import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.models.local.remittance.RemittanceIdType
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.os.Bundle
import android.view.View
import androidx.lifecycle.switchMap
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.RemittanceKycViewModel

/**
 * Base for the remittance screens. Every setter writes to the view model only when the user is
 * logged in. Otherwise it opens login and drops the value.
 */
open class RemittanceBaseFragment : BaseFragment() {

    /**
     * Koin's shared state view model is scoped to the host activity, so sibling remittance
     * fragments read and write the same instance.
     */
    private val remittanceViewModel: RemittanceKycViewModel by sharedStateViewModel()

    val viewModel
        get() = remittanceViewModel

    fun isBankTransfer() =
        viewModel.selectedSendingOption == RemittanceSendingOption.BANK_TRANSFER

    fun hasAlternateContact() = viewModel.selectedPreviousContact != null

    val selectedContact: RemittanceContactItemResult?
        get() = if (hasAlternateContact()) viewModel.selectedPreviousContact else viewModel.savedContact

    fun getSendingOptionName(): String {
        return when {
            isBankTransfer() -> "BANK_TRANSFER"
            viewModel.selectedSendingOption == RemittanceSendingOption.BKASH -> "BKASH"
            viewModel.selectedSendingOption == RemittanceSendingOption.UPAY -> "UPAY"
            viewModel.selectedSendingOption == RemittanceSendingOption.TAP -> "TAP"
            else -> "BKASH"
        }
    }

    fun setContactBody(body: RemittanceContactBody) {
        if (PrefManager.isLoggedIn()) {
            viewModel.contactBodyLive.value = body
        } else navigateToLogin()
    }

    fun setPaymentCollection(body: RemittacnePaymentCollectionBody) {
        if (PrefManager.isLoggedIn()) {
            viewModel.paymentCollectionLive.value = body
        } else navigateToLogin()
    }

    fun setRemittancePurpose(purpose: String) {
        if (PrefManager.isLoggedIn()) {
            viewModel.remittancePurposeLive.value = purpose
        } else {
            navigateToLogin()
        }
    }

    fun setCountryCode(countryCode: String) {
        if (PrefManager.isLoggedIn()) {
            viewModel.countryCodeLive.value = countryCode
        } else {
            navigateToLogin()
        }
    }

    fun setRemittanceReference(reference: String) {
        if (PrefManager.isLoggedIn()) {
            viewModel.remittanceReferenceLive.value = reference
        } else {
            navigateToLogin()
        }
    }

    fun setOfflineMode() {
        if (PrefManager.isLoggedIn()) {
            viewModel.modeLive.value = "OFFLINE"
        } else navigateToLogin()
    }

    fun submitKycVerification() {
        if (PrefManager.isLoggedIn()) {
            val full_name = viewModel.fullName
            var gender = viewModel.gender
            // Anything other than "male" in any letter case becomes "F", including a null gender.
            gender = if (gender.toString().equals("male", ignoreCase = true)) "M" else "F"
            viewModel.kycVerificationLive.value = KycVerificationBody(
                city = viewModel.address,
                identityHolderPictureBase64 = viewModel.addressProof,
                host_country_name = "Singapore",
                host_country_code = "SG",
                identity_date_of_birth = viewModel.dateOfBirth,
                full_name = full_name,
                gender = gender,
                identity_other_name = if (viewModel.idType == "Work Permit") viewModel.workPermitBackProof else null,
                nationality_country_code = "SG",
                identity_picture_base64 = if (viewModel.idType == "Passport Number") viewModel.passportImageProof else viewModel.workPermitFrontProof,
                identity_number = "${viewModel.idNumber}",
                identity_type = if (viewModel.idType != null) RemittanceIdType.getKycIdTypeForApi(viewModel.idType.toString()) else null,
                identity_token = "",
                source_country_code = "BD",
                sending_option = viewModel.sendingOption,
                selfiePictureBase64 = viewModel.workPermitWithSelfieImage,
                postalCode = viewModel.postalCode,
                title = if (gender == "M") "MR" else "MRS",
                contactHuntingMehtod = false
            )
        } else navigateToLogin()
    }

    fun requestContactList(query: RemittanceContactGetQuery) {
        if (PrefManager.isLoggedIn()) {
            viewModel.remittanceContactGetQueryLive.value = query
        } else navigateToLogin()
    }

    fun fetchDollarRate(query: DollarRateQuery) {
        if (PrefManager.isLoggedIn()) {
            viewModel.sendingOptionLive.value = hashMapOf<String, String>().apply {
                put("from_currency", query.fromCurrency)
                put("to_currency", query.toCurrency)
                put("platform_type", "ANDROID")
                put("original_amount", query.amount.toString())
                // Optional methods are left out of the map entirely when null, not sent as empty
                // values.
                query.paymentMethod?.let { put("payment_method", it) }
                query.disburseMethod?.let { put("disburse_method", it) }
            }
        } else navigateToLogin()
    }

    /**
     * A null amount is sent as 0. The login check happens inside fetchDollarRate.
     */
    fun requestDollarRate() {
        val query = DollarRateQuery(
            amount = viewModel.dollarRateAmount ?: 0,
            disburseMethod = getSendingOptionName()
        )
        fetchDollarRate(query)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner so they detach when the view is destroyed.
        viewModel.sendingOptionDisplay.observe(viewLifecycleOwner, EventObserver(this::onDollarRate))
        viewModel.remittanceSubmissionLive.switchMap {
            // Loading is flagged before each repository call that a new submission value triggers.
            viewModel.isLoadingLive.setValue(ToolbarLoadingModel(isLoading = true))
            viewModel.repository.remittanceSubmissionInit(it)
        }.observe(viewLifecycleOwner, EventObserver(this::onViewState))
        viewModel.contactListDisplay.observe(viewLifecycleOwner, EventObserver(this::onViewState))
        viewModel.remittanceContactGetQueryDisplay.observe(viewLifecycleOwner, EventObserver(this::onViewState))
    }
}
