/*
 * Sends a single callback entry point to one of many bodies, chosen by the constructor's kind.
 * Each body casts owner to the screen or object it works on and casts arg to the value its caller
 * delivers. Most bodies observe a LiveDataState and check it in a fixed order: in progress, then
 * error, then success. They toggle a progress view and consume the one-shot event content, so a
 * state that arrives again is not acted on twice. The other bodies configure Koin at start-up,
 * return element text or a match group, start a passport upload, or handle a back press. Kind and
 * owner are fixed for each instance, so a wrong pairing fails with a ClassCastException on the
 * first call.
 */
package android.gozayaan.hometown.views.fragments.onboarding

import app.actions.ActionRunner
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.HomeTownApplication
import android.gozayaan.hometown.data.NetsDebitResponseData
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.RequestOTPResult
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem
import android.gozayaan.hometown.data.models.payment.FlightPaymentGatewayItem
import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.data.models.remittance.RemittanceGatewayListItem
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.paymentFailedEvent
import android.gozayaan.hometown.utils.formatPriceAsDigits
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.BannerScrollListener
import android.gozayaan.hometown.views.fragments.common.LanguageSelectFragment
import android.gozayaan.hometown.views.fragments.login.PhoneFragment
import android.gozayaan.hometown.views.fragments.payment.NetsAddCardSuccessFragment
import android.gozayaan.hometown.views.fragments.payment.PartialPaymentAmountFragment
import android.gozayaan.hometown.views.fragments.payment.PaymentHelpFragment
import android.gozayaan.hometown.views.fragments.payment.PaymentOptionFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceBankPreviousTransactionFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceBankSelectFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceCreateFailedFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceHistoryDisburseStatusFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceSendOptionFragment

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.recyclerview.widget.RecyclerView

import callbacks.ActionCallback as Callback
import callbacks.DebitResultCallback
import di.appModule
import di.networkModule
import di.repositoryModule
import di.viewModelModule
import cards.IncludeCardBinding
import app.logging.KoinAndroidLogger
import sorting.ItemComparator
import app.viewmodel.PaxFormViewModel

import com.google.android.material.button.MaterialButton
import com.quamera.nofsdk.exception.ServiceNotInitializedException
import com.quamera.nofsdk.request.Debit
import com.segment.analytics.Properties

import me.relex.circleindicator.CircleIndicator3

import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.logger.Level

/**
 * Observer and callback bodies for several screens; [kind] selects the body that runs against [owner].
 */
class FragmentStateObserver(val kind: Int, val owner: Any?) : Callback {
    /**
     * The UI branches return Unit. Kinds 7, 8 and 9 return a value (element text, a match group,
     * or the upload result or null), so only callers of those kinds use the return. Any kind
     * outside 0 to 14 falls to the payment-gateway branch at the end.
     */
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Onboarding tutorial items
            0 -> {
                // A null state is ignored, so nothing is shown or hidden.
                val state = arg as LiveDataState?
                if (state != null) {
                    val inProgress = state.isInProgress
                    val fragment = owner as OnBoardingFragment
                    // Progress is checked first, so an in-progress state shows the spinner even if
                    // it also carries an error or success payload.
                    if (inProgress) {
                        (fragment.binding!!.progressBar as ProgressBar).setVisible()
                    } else if (state.onError != null) {
                        (fragment.binding!!.progressBar as ProgressBar).setGone()
                        // The error content is consumed but never shown, so an error only hides
                        // the spinner and marks the event handled.
                        state.onError.getContentIfNotHandled()
                    } else if (state.onSuccess != null) {
                        (fragment.binding!!.progressBar as ProgressBar).setGone()
                        // This check keeps a state that is delivered again from resubmitting the
                        // list and adding a second scroll listener.
                        if (!state.onSuccess.hasBeenHandled) {
                            val items = state.onSuccess.getContentIfNotHandled() as List<OnboardingTutorialItem>
                            // The cast needs the event's list to be an ArrayList; any other List
                            // implementation throws here.
                            fragment.viewModel.onboardingItems = items as ArrayList<OnboardingTutorialItem>
                            if (items.isNotEmpty()) {
                                val adapter = fragment.onboardingSliderAdapter
                                // The adapter gets the list sorted with ItemComparator(4), while
                                // the view model keeps the original order.
                                val sorted = items.sortedWith(ItemComparator(4))
                                adapter.submitList(sorted)
                                (fragment.binding!!.remittanceSliderIndicator as CircleIndicator3).createIndicators(items.size, 0)
                                OnBoardingFragment.autoSlideRecyclerView(
                                    fragment,
                                    fragment.binding!!.remittanceBannerRV as RecyclerView,
                                    items.size
                                )
                                val itemCount = items.size
                                val binding = fragment.binding!!
                                // Each handled success adds one more listener, and the
                                // hasBeenHandled check above limits this to once per event.
                                val scrollListener = BannerScrollListener(fragment, itemCount, 1)
                                (binding.remittanceBannerRV as RecyclerView).addOnScrollListener(scrollListener)
                            } else {
                                (fragment.binding!!.remittanceBannerRV as RecyclerView).setGone()
                            }
                        }
                    }
                }
                Unit
            }
            // Previous bank transactions
            1 -> {
                // A null list and an empty list take the same branch below.
                val transactions = arg as ArrayList<*>?
                val fragment = owner as RemittanceBankPreviousTransactionFragment
                val binding = fragment.binding!!
                val previousTransactionRV = binding.contentView as RecyclerView
                val noLastTransactionFoundText = binding.noLastTransactionFoundText as AppCompatTextView
                val noInternetText = binding.noInternetText as AppCompatTextView
                if (!transactions.isNullOrEmpty()) {
                    fragment.binding?.let { (it.progressBar as ProgressBar).setGone() }
                    setVisibilityForAll(
                        View.VISIBLE,
                        listOf(noInternetText, noLastTransactionFoundText, previousTransactionRV)
                    )
                    val historyAdapter = fragment.historyAdapter
                    val items = historyAdapter.items
                    // The adapter's backing list is replaced in place, and then every row is
                    // redrawn, because notifyDataSetChanged gives no per-item diff.
                    items.clear()
                    items.addAll(transactions)
                    historyAdapter.notifyDataSetChanged()
                } else {
                    // A null or empty list is treated as still loading: the progress bar is shown,
                    // and the list and both message texts are hidden.
                    fragment.binding?.let { (it.progressBar as ProgressBar).setVisible() }
                    setVisibilityForAll(
                        View.GONE,
                        listOf(noInternetText, noLastTransactionFoundText, previousTransactionRV)
                    )
                }
                Unit
            }
            // Featured banks
            2 -> {
                val banks = arg as ArrayList<*>?
                val fragment = owner as RemittanceBankSelectFragment
                if (!banks.isNullOrEmpty()) {
                    fragment.binding?.let { (it.contentView as ProgressBar).setGone() }
                    // This is an unchecked cast; a list holding other element types fails only
                    // later, when an element is read as RemittanceBankItem.
                    fragment.showFeaturedBanks(banks as ArrayList<RemittanceBankItem>)
                } else {
                    fragment.binding?.let { (it.contentView as ProgressBar).setVisible() }
                }
                Unit
            }
            // Currency rate for a failed remittance
            3 -> {
                // A null rate makes the destination amount text empty.
                val rate = arg as CurrencyRateResult?
                val fragment = owner as RemittanceCreateFailedFragment
                val binding = fragment.binding!!
                (binding.destinationAmount as AppCompatTextView).text = rate?.formattedOriginalAmountWithCurrency
                // The fee comes from the view model's current rate, not from arg, and falls back
                // to "0". For example, a fee text of "2.00" shows as "+ 2.00", and a missing rate
                // shows "+ 0".
                val formattedFee =
                    fragment.remittanceViewModel.currencyRateResult?.value?.formattedFeeWithCurrencyText ?: "0"
                (binding.deliveryFee as AppCompatTextView).text = "+ $formattedFee"
                Unit
            }
            // Remittance loaded by id
            4 -> {
                val state = arg as LiveDataState?
                if (state != null) {
                    val inProgress = state.isInProgress
                    val fragment = owner as RemittanceHistoryDisburseStatusFragment
                    if (inProgress) {
                        (fragment.binding!!.progressBarStatus as ProgressBar).setVisible()
                    } else if (state.onError != null) {
                        // Null content means the error was already handled; then nothing changes
                        // and the progress bar stays as it is.
                        val content = state.onError.getContentIfNotHandled()
                        if (content != null) {
                            // For 401 or 403, the screen's unauthorized handler gets a deferred
                            // ActionRunner(3, fragment) call. The progress bar is not hidden on
                            // this path.
                            if (content is Int && (content == 401 || content == 403)) {
                                fragment.handleUnauthorized { ActionRunner(3, fragment).invoke() }
                            } else {
                                (fragment.binding!!.progressBarStatus as ProgressBar).setGone()
                                val binding = fragment.binding!!
                                setEnabledWithAlpha(binding.refreshBtn as MaterialButton, true)
                                setEnabledWithAlpha(binding.actionBtn as MaterialButton, true)
                            }
                        }
                    } else if (state.onSuccess != null && !state.onSuccess.hasBeenHandled) {
                        (fragment.binding!!.progressBarStatus as ProgressBar).setGone()
                        val disbursement = state.onSuccess.getContentIfNotHandled() as RemittanceItem
                        val remittanceViewModel = fragment.remittanceViewModel
                        // The remittance is stored both in the field and in the saved state handle
                        // under "selected_remittance_by_id", and both happen before
                        // showRemittanceDetails is called.
                        remittanceViewModel.selectedRemittance = disbursement
                        remittanceViewModel.stateHandle.set("selected_remittance_by_id", disbursement)
                        fragment.showRemittanceDetails()
                        val binding = fragment.binding!!
                        setEnabledWithAlpha(binding.refreshBtn as MaterialButton, true)
                        setEnabledWithAlpha(binding.actionBtn as MaterialButton, true)
                        // Setting the state to null delivers a null to this observer, which the
                        // null guard above ignores, so the consumed success is not kept as the
                        // current value.
                        fragment.remittanceViewModel.remittanceByIdState.value = null
                    }
                }
                Unit
            }
            // Send options by active gateway
            5 -> {
                // The list passed in only decides whether one text view is shown; the gateway
                // containers depend on the view model's gateway list.
                val items = arg as ArrayList<*>?
                val fragment = owner as RemittanceSendOptionFragment
                val binding = fragment.binding!!

                val gateways =
                    fragment.remittanceViewModel.remittanceGateways.value as ArrayList<RemittanceGatewayListItem>?
                val bkashContainer = (binding.b as IncludeCardBinding).container as ConstraintLayout
                // The name match ignores case, and isActive must be exactly true. For example,
                // "bkash" with isActive true shows the container, while a null isActive hides it.
                // A null gateway list hides it as well.
                val hasBkashActive = gateways != null && gateways.any {
                    it.gateway.equals("BKASH", ignoreCase = true) && it.isActive == true
                }
                if (hasBkashActive) bkashContainer.setVisible() else bkashContainer.setGone()

                // The second container uses the same rule, applied to a fresh read of the gateway
                // list with the "BANK_TRANSFER" name.
                val paramGateways =
                    fragment.remittanceViewModel.remittanceGateways.value as ArrayList<RemittanceGatewayListItem>?
                val bankTransferContainer = (binding.a as IncludeCardBinding).container as ConstraintLayout
                val hasBankTransferActive = paramGateways != null && paramGateways.any {
                    it.gateway.equals("BANK_TRANSFER", ignoreCase = true) && it.isActive == true
                }
                if (hasBankTransferActive) bankTransferContainer.setVisible() else bankTransferContainer.setGone()

                // A non-empty list shows the text view, but an empty list does not hide it again.
                if (!items.isNullOrEmpty()) {
                    (fragment.binding!!.f as AppCompatTextView).setVisible()
                }
                Unit
            }
            // Koin start-up
            6 -> {
                val koinApplication = arg as KoinApplication
                // ERROR, not INFO: at INFO Koin 3.1.6 times module loading with kotlin.time, which
                // throws IncompatibleClassChangeError (TimeMark) against the Kotlin 2.1 stdlib.
                val level = Level.ERROR
                val logger = KoinAndroidLogger(0)
                logger.level = level
                // The logger is set before the context and modules are loaded.
                koinApplication.logger(logger)
                val applicationContext = (owner as HomeTownApplication).applicationContext
                // The application context is registered before the modules are loaded, so
                // definitions that resolve an Android context can find it.
                koinApplication.androidContext(applicationContext)
                // All four modules are loaded in one call, after the logger and context are in
                // place.
                koinApplication.modules(appModule, networkModule, repositoryModule, viewModelModule)
                Unit
            }
            // Element text for a collection's string form
            7 -> if (arg === (owner as AbstractCollection<*>)) "(this Collection)" else arg.toString()
            // A group index whose group did not take part in the match gives null rather than a
            // group.
            8 -> (owner as MatchGroupCollection)[arg as Int]
            // With a null path no upload is started and the result is null; otherwise the result
            // is whatever uploadPassportImage returns.
            9 -> {
                val path = arg as String?
                if (path != null) (owner as PaxFormViewModel).paxRepository.uploadPassportImage(path) else null
            }
            // Back press on language selection
            10 -> {
                arg as OnBackPressedCallback
                // Back on this screen clears the saved language preference and finishes the host
                // activity, instead of popping the back stack.
                PrefManager.clearLanguage()
                (owner as LanguageSelectFragment).requireActivity().finish()
                Unit
            }
            // OTP request
            11 -> {
                val state = arg as LiveDataState?
                if (state != null) {
                    val inProgress = state.isInProgress
                    val fragment = owner as PhoneFragment
                    if (inProgress) {
                        (fragment.binding!!.footer as ProgressBar).setVisible()
                    } else if (state.onError != null) {
                        (fragment.binding!!.footer as ProgressBar).setGone()
                        // Only String errors appear in a toast; numeric codes are consumed
                        // silently, after the footer progress is hidden.
                        val msg = state.onError.getContentIfNotHandled()
                        if (msg != null && msg is String) {
                            Toast.makeText(fragment.requireContext(), msg, Toast.LENGTH_LONG).show()
                        }
                    } else if (state.onSuccess != null) {
                        (fragment.binding!!.footer as ProgressBar).setGone()
                        if (!state.onSuccess.hasBeenHandled) {
                            val result = state.onSuccess.getContentIfNotHandled() as RequestOTPResult
                            // postValue updates the trigger asynchronously, and navigation is
                            // requested right after it without waiting for observers.
                            fragment.phoneViewModel.phoneTrigger.postValue(result)
                            val navController = fragment.getNavController()
                            // If there is no navigation controller, the result is still posted but
                            // the screen does not move on.
                            if (navController != null) {
                                a_2.w(navController, R.id.action_phoneFragmentView_to_OTPFragment, null)
                            }
                        }
                    }
                }
                Unit
            }
            // NETS debit with a saved card
            12 -> {
                val state = arg as LiveDataState?
                if (state != null) {
                    val inProgress = state.isInProgress
                    val fragment = owner as NetsAddCardSuccessFragment
                    if (inProgress) {
                        // _binding is nullable and is reached through safe calls, so once the view
                        // is gone the loading layout changes do nothing.
                        fragment._binding?.let { (it.loadingLayout as LinearLayout).setVisible() }
                    } else if (state.onSuccess != null) {
                        fragment._binding?.let { (it.loadingLayout as LinearLayout).setGone() }
                        if (!state.onSuccess.hasBeenHandled) {
                            val response = state.onSuccess.getContentIfNotHandled() as NetsDebitResponseData
                            // The stored debit body is cleared before the response is acted on.
                            fragment.viewModel.netsDebitBody.value = null
                            fragment.viewModel
                            // The status is compared exactly and with case; a null or unrecognised
                            // status falls to the retry branch below.
                            val paymentStatus = response.result?.netsDebitResultItems?.paymentStatus
                            if (paymentStatus == "SUCCESS") {
                                Toast.makeText(
                                    fragment.requireActivity().applicationContext,
                                    "Payment successful",
                                    Toast.LENGTH_LONG
                                ).show()
                                // showPaymentResult receives false for a completed payment and
                                // true for a pending one.
                                fragment.showPaymentResult(false)
                            } else if (paymentStatus == "PENDING") {
                                Toast.makeText(
                                    fragment.requireActivity().applicationContext,
                                    "Payment pending",
                                    Toast.LENGTH_LONG
                                ).show()
                                fragment.showPaymentResult(true)
                            } else {
                                val nets = response.result?.netsDebitResultItems
                                // U9: the debit has to be repeated with the cryptogram
                                if (nets != null && nets.responseCode == "U9" && nets.amount?.toFloatOrNull() != null) {
                                    val txnAmt = nets.amount ?: ""
                                    val additionalData = nets.txnCryptogram ?: ""
                                    val orderId = nets.orderId ?: ""
                                    // The retry resends the stored amount, reformatted as digits,
                                    // together with the transaction cryptogram from the first
                                    // response. A missing cryptogram or order id defaults to an
                                    // empty string.
                                    val debit = Debit(formatPriceAsDigits(txnAmt.toFloat()), "U9", additionalData)
                                    // Only ServiceNotInitializedException is caught and logged;
                                    // any other exception from the debit call propagates to the
                                    // caller.
                                    try {
                                        // The callback gets the order id from the first response,
                                        // so the retried debit's result can be tied to that order.
                                        debit.invoke(DebitResultCallback(26, fragment, orderId))
                                    } catch (exception: ServiceNotInitializedException) {
                                        Log.d(
                                            "netsDebitWithResponseCode",
                                            exception.message ?: "Nets Payment with pin failed"
                                        )
                                    }
                                }
                            }
                        }
                    } else if (state.onError != null) {
                        // Null error content means the event was already handled, so nothing
                        // happens.
                        val err = state.onError.getContentIfNotHandled()
                        if (err != null) {
                            val isCode = err is Int
                            // For 401 or 403, a deferred ActionRunner(8, fragment) call is posted
                            // to the main thread; the loading layout is left unchanged.
                            if (isCode && (err == 401 || err == 403)) {
                                fragment.postToMain { ActionRunner(8, fragment).invoke() }
                            } else if (isCode && err == 417) {
                                fragment.deregister()
                                Toast.makeText(
                                    fragment.requireContext(),
                                    "No Token Found. Please Register with New Card",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else if (err is String && err == "417") {
                                fragment.deregister()
                                Toast.makeText(
                                    fragment.requireContext(),
                                    "No Token Found. Please Register with New Card",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                // The error text is turned into an Int for ErrorParser.
                                // Non-numeric text such as "timeout" becomes 11111. Only this path
                                // hides the loading layout.
                                Toast.makeText(
                                    fragment.requireContext(),
                                    ErrorParser.parseError(err.toString().toIntOrNull() ?: 11111),
                                    Toast.LENGTH_LONG
                                ).show()
                                fragment._binding?.let { (it.loadingLayout as LinearLayout).setGone() }
                            }
                        }
                    }
                }
                Unit
            }
            // Partial payment amount refresh
            13 -> {
                // Only a true value refreshes the amount; false or null does nothing.
                if ((arg as Boolean?) == true) {
                    val fragment = owner as PartialPaymentAmountFragment
                    val binding = fragment.binding!!
                    val amountText = fragment.paymentViewModel.partialPaymentAmount.toString()
                    binding.subtitle.setText(amountText)
                    PartialPaymentAmountFragment.updateAmountSummary(fragment)
                    // isProcessing is cleared only after the subtitle and summary are updated.
                    fragment.paymentViewModel.isProcessing.value = false
                }
                Unit
            }
            // Payment creation
            14 -> {
                val state = arg as LiveDataState?
                if (state != null) {
                    val inProgress = state.isInProgress
                    val fragment = owner as PaymentHelpFragment
                    if (inProgress) {
                        (fragment.binding!!.progressBar as ProgressBar).setVisible()
                    } else if (state.onError != null) {
                        (fragment.binding!!.progressBar as ProgressBar).setGone()
                        val error = state.onError.getContentIfNotHandled()
                        if (error != null) {
                            // Every non-null error is sent as an analytics event with its string
                            // form before an error screen is chosen.
                            val properties = Properties().putValue("paymentError", error.toString())
                            paymentFailedEvent(properties)
                            if (error is Int) {
                                // For example, 500 maps to SERVER_DOWN, 902 to NO_INTERNET, and an
                                // unlisted code such as 502 to PAYMENT_UNSUCCESSFUL. 401 and 403
                                // post a deferred ActionRunner(9, fragment) call instead of
                                // showing an error screen.
                                when (error) {
                                    400 -> fragment.showErrorFragment(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                    401, 403 -> fragment.postToMain { ActionRunner(9, fragment).invoke() }
                                    404 -> fragment.showErrorFragment(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                    500 -> fragment.showErrorFragment(ErrorFragmentType.SERVER_DOWN)
                                    901 -> fragment.showErrorFragment(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                    902 -> fragment.showErrorFragment(ErrorFragmentType.NO_INTERNET)
                                    else -> fragment.showErrorFragment(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                }
                            } else if (error is String) {
                                fragment.showErrorFragment(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                            } else {
                                fragment.showErrorFragment(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                            }
                        }
                    } else if (state.onSuccess != null && !state.onSuccess.hasBeenHandled) {
                        val result = state.onSuccess.getContentIfNotHandled() as CreatePaymentResult
                        // The status must be exactly true; a false or null status, or an empty
                        // URL, leaves the screen as it is.
                        if (result.status == true) {
                            val url = result.result?.items?.url
                            if (!url.isNullOrEmpty()) {
                                // The payment items are stored on the view model before
                                // navigating, so the destination screen is reached with them
                                // already set.
                                fragment.viewModel.paymentResult = result.result?.items
                                val navController = fragment.getNavController()
                                if (navController != null) {
                                    a_2.w(navController, R.id.paymentWebFragment, null)
                                }
                            }
                        }
                    }
                }
                Unit
            }
            // Payment gateways
            else -> {
                // In-progress states are skipped completely, because this screen shows no spinner
                // here.
                val state = arg as LiveDataState?
                if (state != null && !state.isInProgress) {
                    val onError = state.onError
                    val fragment = owner as PaymentOptionFragment
                    if (onError != null) {
                        val code = onError.getContentIfNotHandled()
                        // Only 401 or 403 leads to action, a deferred ActionRunner(10, fragment)
                        // call posted to the main thread; other errors are consumed without any
                        // feedback.
                        if (code != null && code is Int && (code == 401 || code == 403)) {
                            fragment.postToMain { ActionRunner(10, fragment).invoke() }
                        }
                    } else if (state.onSuccess != null && !state.onSuccess.hasBeenHandled) {
                        val gateways =
                            state.onSuccess.getContentIfNotHandled() as ArrayList<FlightPaymentGatewayItem>
                        // Publishing through gatewayItemsLiveData lets the fragment's own observer
                        // render the options.
                        fragment.bookingViewModel.gatewayItemsLiveData.value = gateways
                    }
                }
                Unit
            }
        }
    }
}
