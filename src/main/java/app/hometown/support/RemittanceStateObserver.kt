/*
 * Turns LiveDataState updates from the remittance flow into view model writes on the hosting
 * fragment. Every kind reads a state in the order progress, error, success, so a state that
 * carries both an error and a success takes the error path. An error code of 401 or 403 hands
 * fragment.withAuthRetry a PictureLoadListener whose kind names the stream: 3 for rate, 2 for
 * banks, 0 for contacts and 1 for gateways. Each success writes its result into the view model's
 * live data and resets a related live value to null.
 */
package app.hometown.support

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import android.gozayaan.hometown.data.models.remittance.RemittanceBankItem
import android.gozayaan.hometown.data.models.remittance.RemittanceGatewayListItem
import android.gozayaan.hometown.data.models.remittance.RemittanceGetContactListResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.MainActivity

/**
 * One observer serves four streams, chosen by kind: 0 handles currency rate, 1 bank list, 2
 * contact list, and any other value the gateway list. An error is consumed once through
 * getContentIfNotHandled. A success is read with peekContent, and only while hasBeenHandled is
 * false; the gateway list's success is consumed once too.
 */
class RemittanceStateObserver(
    val fragment: RemittanceBaseFragment,
    val kind: Int
) : (LiveDataState?) -> Unit {

    /**
     * A null state is ignored by every kind.
     */
    override operator fun invoke(it: LiveDataState?) {
        when (kind) {
            0 -> {
                it?.let {
                    when {
                        it.isInProgress -> {
                            // only the view model is accessed here
                            fragment.viewModel
                        }

                        it.onError != null -> {
                            fragment.viewModel
                            val error = it.onError.getContentIfNotHandled()
                            if (error != null) {
                                when (error) {
                                    401, 403 -> fragment.withAuthRetry(PictureLoadListener(fragment,3))
                                    // Codes 904 and 901 and every other code take the same step of
                                    // setting rate loading to true.
                                    904, 901 -> {
                                        fragment.viewModel.getRateLoading().value = true
                                    }
                                    else -> {
                                        fragment.viewModel.getRateLoading().value = true
                                    }
                                }
                            }
                        }

                        it.onSuccess != null -> {
                            fragment.viewModel
                            // peekContent leaves the success unhandled, so this check only skips a
                            // state that some other reader already consumed; if this observer sees
                            // the same state again, it processes it again.
                            if (!it.onSuccess.hasBeenHandled) {
                                val currencyRateResult =
                                    it.onSuccess.peekContent() as CurrencyRateResult
                                // A changed rate is flagged only against a rate already stored.
                                // With a stored fxRate of 1.20 and a new one of 1.25, rateUpdated
                                // becomes true and the stored rate is cleared before
                                // updateDollarRate; with no stored rate, or an equal one, the flag
                                // stays as received.
                                if (fragment.viewModel.currencyRate != null) {
                                    if (fragment.viewModel.currencyRate?.fxRate != currencyRateResult.fxRate) {
                                        currencyRateResult.rateUpdated = true
                                        fragment.viewModel.currencyRate = null
                                    }
                                }
                                fragment.viewModel.updateDollarRate(currencyRateResult)
                                // The entered SGD amount is reset to null after each new rate.
                                fragment.viewModel.sendSgdAmountLive.value = null
                            }
                        }
                    }
                }
            }

            1 -> {
                // In-progress states get no handling in this stream.
                if (it != null && !it.isInProgress) {
                    if (it.onError != null) {
                        val error = it.onError.getContentIfNotHandled()
                        // Only Int codes are acted on, and of those only 401 and 403; any other
                        // error is consumed without effect.
                        if (error is Int) {
                            when (error) {
                                401, 403 -> fragment.withAuthRetry(PictureLoadListener(fragment,2))
                            }
                        }
                    } else if (it.onSuccess != null && !it.onSuccess.hasBeenHandled) {
                        val list = it.onSuccess.peekContent() as ArrayList<RemittanceBankItem>

                        fragment.viewModel.bankListState.value = list
                        // The list goes both to bankListState and under a fixed stateHandle key,
                        // and the bank selection is then cleared.
                        fragment.viewModel.stateHandle["remittance_bank_list_state_handle"] = list
                        fragment.viewModel.bankSelectLive.value = null
                    }
                }
            }

            2 -> {
                // Mirrors the bank branch: no handling while in progress and a retry only on 401
                // or 403. On success it publishes the contacts to bankBranchesLive and clears
                // bankSearchLive.
                if (it != null && !it.isInProgress) {
                    if (it.onError != null) {
                        val error = it.onError.getContentIfNotHandled()
                        if (error is Int) {
                            when (error) {
                                401, 403 -> fragment.withAuthRetry(PictureLoadListener(fragment,0))
                            }
                        }
                    } else if (it.onSuccess != null && !it.onSuccess.hasBeenHandled) {
                        val contactList =
                            it.onSuccess.peekContent() as RemittanceGetContactListResult
                        fragment.viewModel.bankBranchesLive.value = contactList.contactList
                        fragment.viewModel.bankSearchLive.value = null
                    }
                }
            }

            else -> {
                it?.let {
                    when {
                        it.isInProgress -> {
                            // isAgreed is true only while the gateway request is in flight; both
                            // error and success set it back to false.
                            fragment.viewModel.isAgreed = true
                            when {
                                // The shared progress bar is shown only when the current
                                // destination is the start or agreement screen; on any other
                                // destination, or with no NavController, nothing is shown.
                                fragment.getNavController()?.currentDestination?.id == R.id.remittanceStartFragment ||
                                        fragment.getNavController()?.currentDestination?.id == R.id.remittanceAgreementFragment -> {
                                    fragment.requireActivity().findViewById<android.view.View>(R.id.progressBar)?.apply {
                                        setVisible()
                                    }
                                }
                            }
                        }

                        it.onError != null -> {
                            fragment.viewModel.isAgreed = false
                            fragment.hideLoading()
                            val error = it.onError.getContentIfNotHandled()
                            if (error is Int) {
                                when (error) {
                                    401,403 -> fragment.withAuthRetry(PictureLoadListener(fragment,1))
                                }
                            }
                        }

                        it.onSuccess != null -> {
                            // Loading is hidden on every success, even one already handled, before
                            // the once-only check.
                            fragment.hideLoading()
                            if (!it.onSuccess.hasBeenHandled) {

                                // Taken once: a later screen's view, observing the same answer, must not
                                // bring back the delivery methods in place of its payment methods.
                                val list = it.onSuccess.getContentIfNotHandled() as ArrayList<RemittanceGatewayListItem>

                                fragment.viewModel.gatewayListState.value = list
                                // As with the bank list, the gateways go to live data and under a
                                // fixed stateHandle key, and createResultLive is cleared.
                                fragment.viewModel.stateHandle["remittance_gateway_list_result_state_handle"] =
                                    list
                                fragment.viewModel.createResultLive.value = null
                                fragment.viewModel.isAgreed = false
                            }
                        }
                    }
                }
            }
        }
    }
}
