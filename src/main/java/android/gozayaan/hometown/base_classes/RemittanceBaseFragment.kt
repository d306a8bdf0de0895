package android.gozayaan.hometown.base_classes

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.DollarRateQuery
import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.models.local.remittance.RemittanceIdType
import android.gozayaan.hometown.data.models.local.remittance.RemittanceIdType.getKycIdTypeForApi
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactBody
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.hide
import android.gozayaan.hometown.utils.leaveTabsNeedingSession
import android.gozayaan.hometown.R
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.hometown.support.RemittanceStateObserver
import app.navigation.actions.PhoneFragmentAction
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
    val remittanceViewModel: RemittanceKycViewModel by sharedStateViewModel()

    // The property and the function are both read by callers; the property's getter gets its own
    // JVM name so the two don't clash, and Java's getViewModel() is the function.
    @get:JvmName("viewModelProperty")
    val viewModel
        get() = remittanceViewModel

    fun getViewModel() = remittanceViewModel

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

    fun setRemittancePurpose(purpose: String?) {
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

    fun setRemittanceReference(reference: String?) {
        if (PrefManager.isLoggedIn()) {
            viewModel.remittanceReferenceLive.value = reference
        } else {
            navigateToLogin()
        }
    }

    fun setOfflineStatus() = setOfflineMode()

    fun setOfflineMode() {
        if (PrefManager.isLoggedIn()) {
            viewModel.modeLive.value = "OFFLINE"
        } else navigateToLogin()
    }

    fun submitKycVerification() {
        if (PrefManager.isLoggedIn()) {
            val fullName = viewModel.fullName?.trim().orEmpty()
            var gender = viewModel.gender
            // Anything other than "male" in any letter case becomes "F", including a null gender.
            gender = if (gender.toString().equals("male", ignoreCase = true)) "M" else "F"
            viewModel.kycVerificationLive.value = KycVerificationBody(
                address = viewModel.address,
                addressProof = viewModel.addressProof,
                city = "Singapore",
                countryOfResidence = "SG",
                dateOfBirth = viewModel.dateOfBirth,
                // The last word of the full name is the last name, the rest the first name.
                firstName = fullName.substringBeforeLast(' ', fullName),
                lastName = fullName.substringAfterLast(' ', ""),
                gender = gender,
                idBack = if (viewModel.idType == "Work Permit") viewModel.workPermitBackProof else null,
                idCountry = if (viewModel.idType == "Passport Number") "BD" else "SG",
                idFront = if (viewModel.idType == "Passport Number") viewModel.passportImageProof else viewModel.workPermitFrontProof,
                idNumber = "${viewModel.idNumber}",
                idType = if (viewModel.idType != null) viewModel.idType.toString().getKycIdTypeForApi() else null,
                nationality = "BD",
                phone = viewModel.mobileNumber,
                photo = viewModel.workPermitWithSelfieImage,
                postalCode = viewModel.postalCode,
                title = if (gender == "M") "MR" else "MRS",
                isOnlineKyc = false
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

    /**
     * Opens login, in the activity's graph (the home tabs' own controller has no login); the
     * screens call it when a request needs a user and there is none. A login already open (a
     * request refused after the session ended) is not opened again over itself.
     */
    fun navigateToLogin() {
        runCatching {
            val nav = requireActivity().findNavController(R.id.nav_host_activity_fragment_main)
            if (nav.currentDestination?.id != R.id.phoneFragment) nav.navigate(PhoneFragmentAction("login_from_home_key"))
        }
    }

    fun handleNotLoggedIn() = navigateToLogin()
    fun showLoginPrompt() = navigateToLogin()
    fun onLoginRequired() = navigateToLogin()

    /**
     * A request came back 401/403: renews the access token with the stored refresh token and runs
     * [retry] again. Without a refresh token, or when renewing fails, the session ends (as the
     * activity's renewal ends it) and the user logs in again.
     */
    fun withAuthRetry(retry: () -> Unit) {
        val refresh = PrefManager.jwtRefreshToken
        if (refresh.isEmpty()) {
            PrefManager.logOut()
            requireActivity().leaveTabsNeedingSession()
            navigateToLogin()
            return
        }
        val liveData = viewModel.repository.refreshJwtToken(JwtTokenRefreshBody(refresh))
        liveData.observe(viewLifecycleOwner, object : Observer<LiveDataState> {
            override fun onChanged(value: LiveDataState) {
                if (value.isInProgress) return
                liveData.removeObserver(this)
                val token = value.onSuccess?.getContentIfNotHandled() as? JwtToken
                if (token != null) {
                    PrefManager.saveJwtToken(token)
                    retry()
                } else {
                    PrefManager.logOut()
                    requireActivity().leaveTabsNeedingSession()
                    navigateToLogin()
                }
            }
        })
    }

    /*
     * The names the screens' result observers ask for a renewed token by; each runs [retry] (the
     * request's re-post) once the token is renewed.
     */
    fun requestAuthRetry(retry: () -> Any?) = withAuthRetry { retry() }
    fun retryOnUnauthorized(retry: () -> Any?) = withAuthRetry { retry() }
    fun handleSessionExpired(retry: () -> Any?) = withAuthRetry { retry() }
    fun handleAction(retry: () -> Any?) = withAuthRetry { retry() }
    fun runAction(retry: () -> Any?) = withAuthRetry { retry() }

    /** Hides the activity's shared progress bar. */
    fun hideLoading() {
        viewModel.isLoadingLive.value = false
        activity?.findViewById<View>(R.id.progressBar)?.hide()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner so they detach when the view is destroyed.
        // The rate, bank list, contact list and gateway list answers update the shared state
        // every remittance screen reads. A quote and a contact list are taken once, so a later
        // screen's view does not bring back what that screen has cleared to wait for its own.
        viewModel.sendingOptionDisplay.observe(viewLifecycleOwner) {
            RemittanceStateObserver(this, 0)(it)
            it?.onSuccess?.getContentIfNotHandled()
        }
        viewModel.bankListResult.observe(viewLifecycleOwner) { RemittanceStateObserver(this, 1)(it) }
        viewModel.contactListDisplay.observe(viewLifecycleOwner) {
            RemittanceStateObserver(this, 2)(it)
            it?.onSuccess?.getContentIfNotHandled()
        }
        viewModel.gatewayListDisplay.observe(viewLifecycleOwner) { RemittanceStateObserver(this, 3)(it) }
    }
}
