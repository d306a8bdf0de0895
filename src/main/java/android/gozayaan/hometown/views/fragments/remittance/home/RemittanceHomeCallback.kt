/*
 * Routes the home screen's callbacks through one function object, and the `type` passed at
 * construction picks the behaviour for each call. Type 0 passes user data to the view model. Type
 * 1 reacts to a currency rate result: it toggles the fee views by amount, decides whether to
 * refresh the no-fee dialog state, and swaps the rate text with the status view. Type 2 handles a
 * server error flag, and any other type hides the keyboard for a given activity. Each branch casts
 * `value` to the type it expects, so a value of the wrong type throws `ClassCastException`.
 */
package android.gozayaan.hometown.views.fragments.remittance.home

import viewbinding.DomesticCitySelectionBinding
import android.app.Activity
import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.CurrencyRateResult
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.hide as gone
import android.gozayaan.hometown.utils.show as visible
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit

/**
 * A gateway class that handles the lambda calls in [RemittanceHomeFragment], chosen by [type].
 */
class RemittanceHomeCallback(val fragment: RemittanceHomeFragment, val type: Int) : (Any?) -> Unit {

    /**
     * Handles the lambda call selected by [type].
     */
    override operator fun invoke(value: Any?) {
        val fragment = fragment
        when (type) {
            // pass the received user data to the view model
            0 -> {
                // A non-null cast, so a null value or one of another type throws here.
                val remittanceUserData = value as RemittanceUserData
                fragment.viewModel.setUserData(remittanceUserData)
            }

            // shows the received currency rate result
            1 -> {
                // A nullable cast: null is allowed and leads to the branch that hides the rate
                // text and shows the status view.
                val currencyRateResult = value as CurrencyRateResult?
                // amounts outside 1..10000 hide the results
                val originalAmount = fragment.viewModel.dollarRateLiveData?.value?.originalAmount ?: 0
                // For example, a missing amount becomes 0 and hides the results. An amount of
                // 10000 updates the fee views, and 10001 hides the results.
                if (originalAmount < 1) {
                    fragment.hideResults()
                } else if (originalAmount > 10000) {
                    fragment.hideResults()
                } else {
                    fragment.updateFeeViews()
                }
                // then update the result if not null
                if (currencyRateResult != null) {
                    // Only the first discount is checked. An empty or missing discount list skips
                    // the dialog logic entirely.
                    fragment.viewModel.dollarRateLiveData?.value?.discountList?.firstOrNull()?.let {
                        if (it.applyOnFees == true) {
                            // With no stored last show date, the `run` branch below treats the
                            // dialog like a new day and calls `updateFeeDialogState(true)`.
                            PrefManager.noTransactionFeeDialogState?.lastShowDate?.also { lastShowDate ->
                                val now = DateUtils.nowDateTime()
                                // The whole date is compared, so the same day of another year is
                                // a new day. Any change of calendar day counts, even 23:00 to
                                // 01:00, two hours apart.
                                val isOneOrMoreDaysPassed =
                                    DateUtils.parseLocalDate(lastShowDate) !=
                                            DateUtils.parseLocalDate(now)

                                // `until` with HOURS counts whole hours and drops the rest. From
                                // 09:00 to 13:30 it gives 4, which is true, and from 09:00 to
                                // 12:59 it gives 3, which is false. Both strings must match
                                // `dateTimeFormatter`, or parsing throws.
                                val hasOverFourOrMoreHoursPassed =
                                    DateUtils.dateTimeFormatter.let { dateTimeFormatter ->
                                        val nowDateTime = LocalDateTime.parse(now, dateTimeFormatter)
                                        LocalDateTime.parse(lastShowDate, dateTimeFormatter)
                                            .until(
                                                nowDateTime,
                                                ChronoUnit.HOURS
                                            ).toInt() >= 4
                                    }

                                // A missing count is read as 0. Counts 0 and 1 allow the dialog,
                                // and from 2 upward it is blocked.
                                val canShow = (PrefManager.noTransactionFeeDialogState?.dayShowCount ?: 0) < 2

                                // On a new calendar day the state is updated with true, whatever
                                // the count. On the same day it is updated with false only after
                                // at least 4 hours with fewer than 2 showings; otherwise nothing
                                // changes.
                                if (isOneOrMoreDaysPassed) {
                                    fragment.updateFeeDialogState(true)
                                } else {
                                    if (hasOverFourOrMoreHoursPassed && canShow) {
                                        fragment.updateFeeDialogState(false)
                                    }
                                }
                            } ?: run {
                                fragment.updateFeeDialogState(true)
                            }
                        }
                    }

                    fragment.binding.apply {
                        rateStatusView.gone()
                        // The string resource gets, in order, the source currency, a fixed base
                        // amount of "1", the target currency and the rate.
                        currencyRateText.text = fragment.getString(
                            R.string.remittance_home_label_currency_rate_result,
                            currencyRateResult.fromCurrency,
                            1.toString(),
                            currencyRateResult.toCurrency,
                            currencyRateResult.fxRate.toString()
                        )
                        currencyRateText.visible()
                        // The summary and send button are refreshed only after a rate has been
                        // shown, so they run with a non-null result available.
                        fragment.updateSummary()
                        fragment.updateSendButton()
                        emptyViewOne.gone()
                    }

                } else {
                    fragment.binding.apply {
                        currencyRateText.gone()
                        rateStatusView.visible()
                    }
                }
            }

            // on a server error, hides the keyboard and the result views and shows a toast
            2 -> {
                // A false flag does nothing.
                if (value as Boolean) {
                    fragment.binding.let {
                        // Reuses the keyboard-hiding branch by building a second instance with a
                        // type outside 0..2 and calling it with the activity.
                        val hideKeyboard = RemittanceHomeCallback(fragment, 3)
                        // `requireActivity` throws when the fragment is not attached, so the
                        // keyboard and toast steps are skipped when it is detached.
                        if (fragment.isAdded) {
                            hideKeyboard(fragment.requireActivity())
                        }
                        it.emptyViewOne.gone()
                        it.rateStatusView.gone()
                    }
                    if (fragment.isAdded) Toast.makeText(
                        fragment.requireActivity().applicationContext,
                        "Server is unreachable, please try again.",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            // hides the keyboard if it is active
            else -> {
                // Reached for type 3 and any other type not handled above, and it expects an
                // `Activity`.
                val activity = value as Activity
                val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard is hidden only while the input method manager reports itself
                // active.
                if (manager.isActive) BaseFragment.hideKeyboard(activity)
            }
        }
    }
}

/* The names the rate callbacks read the home screen's views by. */
private val DomesticCitySelectionBinding.currencyRateText get() = dollarRateView
/**
 * The status view is shown while no rate is available, and hidden once one arrives or on a server
 * error.
 */
private val DomesticCitySelectionBinding.rateStatusView get() = loaderBar2
private val DomesticCitySelectionBinding.emptyViewOne get() = loaderBar
