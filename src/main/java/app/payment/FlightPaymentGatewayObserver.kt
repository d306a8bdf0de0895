/*
 * Handles the results of the flight payment-option screen, with caseId choosing the flow: the Nets
 * card setup flag (0), the Nets card registration result (1), the gateway list load (2), the Nets
 * debit result (3), a gateway-visibility refresh (4), and two create-payment flows (5 and any
 * other value). Most branches take a LiveDataState and act on the first of isInProgress, onSuccess
 * or onError that applies. Payloads are read through contentIfNotHandled, so each success or error
 * event is acted on at most once. Results are written back into fragment.viewModel, for example by
 * clearing the registration or debit trigger or storing gateway items or payment results, before
 * the branch navigates. A 401 or 403 error posts a FlightPaymentRetryAction to the main thread,
 * with a number that depends on the branch: case 1 uses 2, case 2 uses 4, case 3 uses 0, case 5
 * uses 3 and the last branch uses 1.
 */
package app.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.NetsDebitResponseData
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.PaymentHelpFragmentSource
import android.gozayaan.hometown.data.models.payment.FlightPaymentGatewayItem
import android.gozayaan.hometown.data.models.payment.NetsRegistrationBody
import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import android.gozayaan.hometown.data.models.response.payment.NetsPaymentRegistrationResult
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.data.utils.ErrorParser
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.paymentFailedEvent
import android.gozayaan.hometown.utils.formatPriceAsDigits
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setEnabledRecursive
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.payment.FlightPaymentGatewayOptionFragment
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks.FlightNetsPaymentSuccessCallback
import callbacks.ActionCallback
import app.navigation.actions.ErrorFragmentAction
import app.navigation.actions.PaynowDetailsFragmentAction
import com.quamera.nofsdk.exception.ServiceNotInitializedException
import com.quamera.nofsdk.request.Debit
import com.segment.analytics.Properties
import java.io.Serializable

/**
 * caseId is fixed at construction, so each instance serves exactly one branch of invoke. A value
 * outside 0–5 falls through to the final else branch.
 */
class FlightPaymentGatewayObserver(private val fragment: FlightPaymentGatewayOptionFragment, private val caseId: Int) : ActionCallback {

    /**
     * Every branch returns Unit. Snapshots of the wrong type are read with as?, so they are
     * ignored rather than thrown.
     */
    override fun invoke(dataSnapshot: Any?): Any = when (caseId) {
            0 -> {
                // A null or non-Boolean snapshot counts as false, so nothing happens and the
                // loading state is left as it is.
                val cond = (dataSnapshot as? Boolean) ?: false
                if (cond) {
                    fragment.viewModel.loadingState.value = false
                    fragment.setupNetsCard()
                }
                Unit
            }
            1 -> {
                val liveDataStateCb = (dataSnapshot as? LiveDataState)
                if (liveDataStateCb != null) {
                    when {
                        // The order of checks matters: an in-progress state is shown as loading
                        // even if it still carries an old result. In this branch, success is
                        // checked before error.
                        liveDataStateCb.isInProgress -> {
                            fragment.binding?.loadingLayout?.setVisible()
                        }
                        liveDataStateCb.onSuccess != null -> {
                            fragment.binding?.loadingLayout?.setGone()
                            // If the state is delivered again after its success was consumed, only
                            // the loading layout is hidden. The card is not saved again and no
                            // second navigation happens.
                            if (liveDataStateCb.onSuccess!!.hasBeenHandled.not()) {
                                // This is a hard cast: any payload other than
                                // NetsPaymentRegistrationResult throws ClassCastException.
                                val success = liveDataStateCb.onSuccess!!.contentIfNotHandled as NetsPaymentRegistrationResult
                                val regCard = success.result?.items
                                // muId is read from the registration body before that trigger is
                                // cleared below. Clearing it first would lose the id. With no
                                // NetsRegistrationBody present, muId becomes the string "null".
                                val cancelData = fragment.viewModel.netsRegistration.value
                                if(regCard!=null) regCard.muId = cancelData?.muId.toString()
                                val cardJson = regCard
                                // The card is saved only when the result has items. The trigger is
                                // still cleared and setupNetsCard still runs when items are null.
                                if(cardJson!=null) PrefManager.saveNetsCard(cardJson)
                                fragment.viewModel.netsRegistration.value = null
                                fragment.setupNetsCard()
                                val navController = fragment.getNavController()
                                // Without a nav controller, the card is still saved but the screen
                                // stays where it is.
                                if (navController != null) {
                                    val ticketingList = fragment.navArgs.ticketingList
                                    val bundle = Bundle()
                                    // The type check picks putParcelable or putSerializable at
                                    // runtime. If TicketingList were neither, the bundle would
                                    // have no "ticketingList" key.
                                    if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java)) {
                                        bundle.putParcelable("ticketingList", ticketingList as Parcelable?)
                                    } else if (Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                                        bundle.putSerializable("ticketingList", ticketingList as Serializable?)
                                    }
                                    // The keys "ticketingList" and "isFlightJourney" must match
                                    // the argument names read by the change-card destination.
                                    bundle.putBoolean("isFlightJourney", true)
                                    navController.navigate(
                                        R.id.action_flightPaymentGatewayOptionFragment_to_changeCardFragment,
                                        bundle,
                                        null
                                    )
                                }
                            }
                        }
                        liveDataStateCb.onError != null -> {
                            // Only an unconsumed error is acted on. Any other error, including a
                            // String code such as "401", only hides the loading layout.
                            liveDataStateCb.onError?.contentIfNotHandled?.let { error ->
                                if (error is Int && (error == 401 || error == 403)) {
                                    // postToMain defers the retry to the main thread, outside this
                                    // observer callback.
                                    fragment.postToMain { FlightPaymentRetryAction(fragment, 2)() }
                                } else {
                                    fragment.hideLoading()
                                }
                            }
                        }
                    }
                }
                Unit
            }
            2 -> {
                val liveDataStateH = (dataSnapshot as? LiveDataState)
                if (liveDataStateH != null) {
                    when {
                        liveDataStateH.isInProgress -> {
                            fragment.binding?.loadingLayout?.setVisible()
                        }
                        // Unlike case 1, error is checked before success here, so a state carrying
                        // both is treated as an error.
                        liveDataStateH.onError != null -> {
                            liveDataStateH.onError?.contentIfNotHandled?.let {
                                if (it is Int && (it == 401 || it == 403)) {
                                    fragment.postToMain { FlightPaymentRetryAction(fragment, 4)() }
                                } else {
                                    // Every non-auth error goes to the same SERVER_DOWN error
                                    // screen with origin GATEWAY_LIST, whatever the code: 500 and
                                    // 902 both end there.
                                    fragment.hideLoading()
                                    fragment.getNavController()?.navigate(
                                        ErrorFragmentAction(
                                            ErrorFragmentOrigin.GATEWAY_LIST,
                                            ErrorFragmentType.SERVER_DOWN
                                        )
                                    )
                                }
                            }
                        }
                        liveDataStateH.onSuccess != null -> {
                            // Loading is hidden on every success state, even one whose payload was
                            // already consumed.
                            fragment.hideLoading()
                            if (liveDataStateH.onSuccess!!.hasBeenHandled.not()) {
                                val items =
                                    liveDataStateH.onSuccess!!.contentIfNotHandled as ArrayList<FlightPaymentGatewayItem>
                                // Publishing the list into gatewayItemsLiveData is the only output
                                // of this branch. Whatever observes that LiveData builds the
                                // gateway options from it.
                                fragment.viewModel.gatewayItemsLiveData.value = items
                            }
                        }
                    }
                }
                Unit
            }
            3 -> {
                val liveDataStateK = (dataSnapshot as? LiveDataState)
                if (liveDataStateK != null) {
                    when {
                        liveDataStateK.isInProgress -> {
                            fragment.binding?.loadingLayout?.setVisible()
                        }
                        liveDataStateK.onSuccess != null -> {
                            fragment.binding?.loadingLayout?.setGone()
                            if (liveDataStateK.onSuccess!!.hasBeenHandled.not()) {
                                val response = liveDataStateK.onSuccess!!.contentIfNotHandled as NetsDebitResponseData
                                // The debit trigger is cleared as soon as a success arrives,
                                // whatever the payment status turns out to be.
                                fragment.viewModel.netsDebitBody.value = null
                                // Statuses are compared as exact strings, so "success" in lower
                                // case or a null status goes to the else branch.
                                val paymentStatus = response.result?.netsDebitResultItems?.paymentStatus

                                when (paymentStatus) {
                                    "SUCCESS" -> {
                                        Toast.makeText(fragment.requireActivity().applicationContext,"Payment successful",Toast.LENGTH_LONG).show()
                                        fragment.setPaymentPending(false)
                                    }
                                    "PENDING" -> {
                                        Toast.makeText(fragment.requireActivity().applicationContext,"Payment pending",Toast.LENGTH_LONG).show()
                                        fragment.setPaymentPending(true)
                                    }
                                    else -> {
                                        // Check if RESPONSE_CODE is U9
                                        val debitItems = response.result?.netsDebitResultItems
                                        // A PIN debit is retried only for response code "U9" with
                                        // an amount that parses as a number. Any other failure
                                        // gets no toast and no further action, with loading
                                        // already hidden.
                                        if (debitItems != null && debitItems.responseCode == "U9" && debitItems.amount?.toFloatOrNull() != null) {
                                            // The amount was already checked above as non-null and
                                            // numeric, so its empty fallback is not reached. The
                                            // cryptogram and order id may still become empty
                                            // strings.
                                            val txnAmount = debitItems.amount ?: ""
                                            val txnCryptogram = debitItems.txnCryptogram ?: ""
                                            val orderRef = debitItems.orderId ?: ""


                                            // The amount is passed as a Float: for example "12.50"
                                            // becomes 12.5f before formatPriceAsDigits. "U9" is
                                            // sent along as the response code for the PIN retry.
                                            val debitWithPin = Debit(
                                                formatPriceAsDigits(txnAmount.toFloat()),
                                                "U9",
                                                txnCryptogram
                                            )

                                            try {
                                                // The SDK reports the outcome to
                                                // FlightNetsPaymentSuccessCallback, which carries
                                                // orderRef so the result can be matched to this
                                                // order.
                                                debitWithPin(
                                                    FlightNetsPaymentSuccessCallback(
                                                        fragment,
                                                        25,
                                                        orderRef
                                                    )
                                                )
                                            } catch (e: ServiceNotInitializedException) {
                                                // Only ServiceNotInitializedException is caught, and
                                                // it is only logged with no message to the user. Any
                                                // other exception from the SDK propagates.
                                                Log.d("netsDebitWithResponseCode", e.message?:"Nets Payment with pin failed")
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        liveDataStateK.onError != null -> {
                            // Code 417 is treated the same whether it arrives as Int 417 or String
                            // "417": the stored Nets card is removed and the user is asked to
                            // register a new card.
                            liveDataStateK.onError?.contentIfNotHandled?.let {
                                if (it is Int && (it == 401 || it == 403)) {
                                    fragment.postToMain { FlightPaymentRetryAction(fragment, 0)() }
                                } else if (it is Int && it == 417) {
                                    fragment.removeNetsCard()
                                    Toast.makeText(fragment.requireContext(),
                                        "No Token Found. Please Register with New Card", Toast.LENGTH_LONG).show()
                                } else if (it is String && it == "417") {
                                    fragment.removeNetsCard()
                                    Toast.makeText(fragment.requireContext(),
                                        "No Token Found. Please Register with New Card", Toast.LENGTH_LONG).show()
                                } else {
                                    fragment.binding?.loadingLayout?.setGone()
                                    // A non-numeric error such as "timeout" is mapped to 11111
                                    // before ErrorParser.parseError turns it into the toast text.
                                    Toast.makeText(fragment.requireContext(),ErrorParser.parseError(it.toString().toIntOrNull() ?: 11111), Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                }
                Unit
            }
            4 -> {
                // The snapshot is ignored. This case only asks the fragment to recompute which
                // gateways are shown.
                fragment.updateGatewayVisibility()
                Unit
            }
            5 -> {
                val liveDataStateJ = (dataSnapshot as? LiveDataState)
                if (liveDataStateJ != null) {
                    when {
                        liveDataStateJ.isInProgress -> {
                            fragment.binding?.loadingLayout?.setVisible()
                            // The whole root view tree is disabled while the payment is created,
                            // and both the error and success branches enable it again. binding!!
                            // throws if the view is already destroyed.
                            setEnabledRecursive((fragment.binding!!.root as ConstraintLayout), false)
                        }
                        liveDataStateJ.onError != null -> {
                            fragment.hideLoading()
                            setEnabledRecursive((fragment.binding!!.root as ConstraintLayout), true)
                            liveDataStateJ.onError?.contentIfNotHandled?.let {
                                // Every consumed error is reported as a payment-failed analytics
                                // event, with the error value turned into a string.
                                Properties().putValue("paymentError", it.toString())
                                    .apply { paymentFailedEvent(this) }
                                // Codes 500, 901 and 902 get their own error screens, 460 opens
                                // the insufficient-balance screen, and 401/403 retry. Every other
                                // Int, and any String or other value, shows PAYMENT_UNSUCCESSFUL.
                                if (it is Int) {
                                    when (it) {
                                        400 -> {
                                            fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                        }
                                        401, 403 -> {
                                            fragment.postToMain { FlightPaymentRetryAction(fragment, 3)() }
                                        }
                                        404 -> {
                                            fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                        }
                                        460 -> {
                                            // The insufficient-balance destination receives "type"
                                            // = "Flight" in its bundle.
                                            fragment.getNavController()?.navigate(
                                                R.id.action_flightPaymentGatewayOptionFragment_to_insufficientBalanceFragment,
                                                Bundle().apply { putString("type", "Flight") },
                                                null
                                            )
                                        }
                                        500 -> {
                                            fragment.showError(ErrorFragmentType.SERVER_DOWN)
                                        }
                                        901 -> {
                                            fragment.showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                        }
                                        902 -> {
                                            fragment.showError(ErrorFragmentType.NO_INTERNET)
                                        }
                                        else -> {
                                            fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                        }
                                    }
                                } else if (it is String) {
                                    fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                } else {
                                    fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                }
                            }
                        }
                        liveDataStateJ.onSuccess != null -> {
                            fragment.hideLoading()
                            setEnabledRecursive((fragment.binding!!.root as ConstraintLayout), true)
                            if (liveDataStateJ.onSuccess!!.hasBeenHandled.not()) {
                                val meta = liveDataStateJ.onSuccess!!.contentIfNotHandled as CreatePaymentResult
                                // Navigation happens only when status is true and the result has a
                                // non-empty url. Otherwise the success only re-enables the screen.
                                if (meta.status == true) {
                                    if (meta.result?.items?.url?.isNotEmpty() == true) {
                                        // paymentResult is stored before navigating, so it is
                                        // already in the view model when the PayNow details screen
                                        // opens.
                                        fragment.viewModel.paymentResult = meta.result?.items
                                        fragment.hideLoading()
                                        fragment.getNavController()?.navigate(
                                            PaynowDetailsFragmentAction(
                                                PaymentHelpFragmentSource.FROM_PAYNOW,
                                                fragment.navArgs.ticketingList,
                                                false
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }
            else -> {
                // This branch mirrors case 5 with three differences: it does not disable the
                // views, 460 falls to PAYMENT_UNSUCCESSFUL, and a payment with a url goes to the
                // flight payment status screen.
                val liveDataStateI = (dataSnapshot as? LiveDataState)
                if (liveDataStateI != null) {
                    when {
                        liveDataStateI.isInProgress -> {
                            fragment.binding?.loadingLayout?.setVisible()
                        }
                        liveDataStateI.onError != null -> {
                            fragment.hideLoading()
                            liveDataStateI.onError?.contentIfNotHandled?.let {
                                Properties().putValue("paymentError", it.toString())
                                    .apply { paymentFailedEvent(this) }
                                if (it is Int) {
                                    when (it) {
                                        400 -> {
                                            fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                        }
                                        401, 403 -> {
                                            fragment.postToMain { FlightPaymentRetryAction(fragment, 1)() }
                                        }
                                        404 -> {
                                            fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                        }
                                        500 -> {
                                            fragment.showError(ErrorFragmentType.SERVER_DOWN)
                                        }
                                        901 -> {
                                            fragment.showError(ErrorFragmentType.SOMETHING_WENT_WRONG)
                                        }
                                        902 -> {
                                            fragment.showError(ErrorFragmentType.NO_INTERNET)
                                        }
                                        else -> {
                                            fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                        }
                                    }
                                } else if (it is String) {
                                    fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                } else {
                                    fragment.showError(ErrorFragmentType.PAYMENT_UNSUCCESSFUL)
                                }
                            }
                        }
                        liveDataStateI.onSuccess != null -> {
                            fragment.hideLoading()
                            if (liveDataStateI.onSuccess!!.hasBeenHandled.not()) {
                                val meta = liveDataStateI.onSuccess!!.contentIfNotHandled as CreatePaymentResult
                                if (meta.status == true) {
                                    if (meta.result?.items?.url?.isNotEmpty() == true) {
                                        fragment.viewModel.paymentResult = meta.result?.items
                                        // The navigation passes no arguments, so the status screen
                                        // depends on viewModel.paymentResult, which is set just
                                        // above.
                                        fragment.getNavController()?.navigate(
                                            R.id.action_flightPaymentGatewayOptionFragment_to_flightPaymentStatus,
                                            null
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                Unit
            }
    }
}
