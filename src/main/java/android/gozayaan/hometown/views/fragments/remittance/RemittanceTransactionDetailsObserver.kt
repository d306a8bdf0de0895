/*
 * Bundles two callbacks of the transaction details screen into one ActionCallback. Kind 0 renders
 * a CurrencyRateResult into the summary, and any other kind handles the LiveDataState of creating
 * a remittance. A null rate shows the progress view. A present rate fills the pay total, the
 * exchange line, the original amount, the fees and the converted amount, taking the fee fields
 * from dollarRateLiveData. The create branch sets isChecked while in progress and clears it on
 * error or success. It routes Int 401 and 403 errors to a RemittanceTransactionDetailsAction with
 * code 4. On success it stores the result, resets the gateway list state and assigns a new random
 * collection id.
 */
package android.gozayaan.hometown.views.fragments.remittance

import actions.RemittanceTransactionDetailsAction
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.exchangeRateUpdatedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.view.View
import android.widget.TextView
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import callbacks.ActionCallback
import com.segment.analytics.Properties
import java.net.HttpURLConnection
import java.util.UUID

class RemittanceTransactionDetailsObserver(
    private val fragment: RemittanceTransactionDetailsFragment,
    private val kind: Int
) : ActionCallback {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val result = p1 as CurrencyRateResult?
                fragment.updateContinueButton()
                fragment.binding!!.apply {

                    // A null result shows the progress view and hides the exchange line.
                    if (result == null) {
                        (progress as View).setVisible()
                        phoneText.setGone()
                    } else {
                        (progress as View).setGone()
                        phoneText.setVisible()
                        // The same total text fills emailText and is formatted into the to_pay
                        // string on the action button.
                        val text = result.getTotalAmountToPayWithCurrencyText()
                        emailText.text = text
                        (actionButton as TextView).text = fragment.getString(R.string.to_pay, text)

                        if (result.rateUpdated) {
                            // The old rate comes from the view model's currencyRateResult and the
                            // new one from result. Because of string templates, a missing rate is
                            // sent as the text "null".
                            val properties = Properties()
                                .putValue("dollarRate", "${fragment.viewModel.currencyRateResult.value?.fxRate}")
                                .putValue("newDollarRate", "${result.fxRate}")
                            exchangeRateUpdatedEvent(properties)
                            // A changed rate gets the error background and a visible status text;
                            // otherwise the rounded background is used and the status text is
                            // hidden.
                            startLayout.setBackgroundResource(R.drawable.bg_error)
                            (statusText as View).setVisible()
                        } else {
                            startLayout.setBackgroundResource(R.drawable.background_rounded_1)
                            (statusText as View).setGone()
                        }

                        // The arguments are fromCurrency, "1", toCurrency and the rate, so fxRate
                        // 88.5 is passed as "88.5".
                        phoneText.text = fragment.getString(
                            R.string.currency_exchange_br, result.fromCurrency,
                            "1", result.toCurrency,
                            "${result.fxRate}"
                        )
                        (scroll as TextView).text = result.formattedOriginalAmountWithCurrency
                        // When the fee is waived, dateText shows the base fee and footer the
                        // discounted fee, with dateText and overlay visible. Either value falls
                        // back to "0".
                        if (fragment.viewModel.dollarRateLiveData.value?.isTransactionFeeFree() == true) {
                            dateText.text =
                                fragment.viewModel.dollarRateLiveData.value?.formattedFeeWithCurrencyText
                                    ?: "0"
                            (footer as TextView).text =
                                fragment.viewModel.dollarRateLiveData.value?.getFormattedFeeWithDiscountAndCurrencyText()
                                    ?: "0"
                            setVisibilityForAll(View.VISIBLE, listOf(dateText, overlay))
                        } else {
                            (footer as TextView).text =
                                "+ ${fragment.viewModel.dollarRateLiveData.value?.formattedFeeWithCurrencyText
                                    ?: "0"}"
                            setVisibilityForAll(View.GONE, listOf(dateText, overlay))
                        }
                        // The converted amount comes from dollarRateLiveData, not from result, and
                        // can be set to null.
                        nameText.text =
                            fragment.viewModel.dollarRateLiveData.value?.formattedConvertedAmountWithCurrencyText
                    }
                }
            }
            else -> {
                val data = p1 as LiveDataState?
                if (data != null) {
                    if (data.isInProgress) {
                        (fragment.binding?.spinner as View?)?.setVisible()
                        // isChecked stays true only while the request is in progress.
                        fragment.viewModel.isChecked = true
                    } else if (data.onError != null) {
                        fragment.viewModel.isChecked = false
                        // Returns early when there is no unhandled error content, which leaves the
                        // spinner as it is.
                        val err = data.onError.getContentIfNotHandled() ?: return Unit
                        // On 401 or 403 the action with code 4 runs without hiding the spinner or
                        // clearing createUniqueIdLive.
                        if (err is Int && (err == HttpURLConnection.HTTP_UNAUTHORIZED || err == HttpURLConnection.HTTP_FORBIDDEN)) {
                            fragment.handleAction(
                                RemittanceTransactionDetailsAction(
                                    4, fragment
                                )
                            )
                        } else {
                            (fragment.binding?.spinner as View?)?.setGone()
                            // Any other error clears the unique id before the fail destination is
                            // opened.
                            fragment.viewModel.createUniqueIdLive.value = null
                            fragment.getNavController()?.let {
                                a_2.w(it, R.id.nav_remittance_fail, null)
                            }
                        }
                    } else if (data.onSuccess != null) {
                        // isChecked is cleared even for an already handled success, before the
                        // early return.
                        fragment.viewModel.isChecked = false
                        if (data.onSuccess.hasBeenHandled) return Unit
                        (fragment.binding?.spinner as View?)?.setGone()
                        val result = data.onSuccess.getContentIfNotHandled() as RemittanceCreateResult
                        fragment.viewModel.apply {
                            // Stores the create result and its state handle copy.
                            createResult = result
                            stateHandle["remittance_remittance_create_result_state_handle"] = result
                            createUniqueIdLive.value = null
                            // Each successful create gets a fresh random UUID as its collection
                            // id.
                            setCollectionUniqueId(UUID.randomUUID().toString())
                            // Clears the gateway list both in its live state and in the state
                            // handle, so no earlier list is reused.
                            gatewayListState.value = null
                            stateHandle["remittance_gateway_list_result_state_handle"] = null
                        }

                        // Runs only when the fragment yields a nav controller.
                        fragment.getNavController()?.let {
                            a_2.w(it, R.id.nav_remittance_payment, null)
                        }
                    }
                }
            }
        }
        return Unit
    }
}
