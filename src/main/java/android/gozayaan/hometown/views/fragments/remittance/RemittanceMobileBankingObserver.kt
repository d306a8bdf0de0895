/*
 * Bundles the recipient screen's callbacks for mobile banking into one ActionCallback. The kind
 * flag picks the branch, and invoke always returns Unit. Kind 0 writes a string into the text
 * field and clears the contact list. Kinds 1 and 3 react to LiveDataState updates carrying a
 * RemittanceContactItemResult and a RemittanceWalletValidationResult. Each shows its own progress
 * bar while in progress, routes Int 401 and 403 errors to a RemittanceMobileBankingAction, and
 * consumes the success content once. Kind 2 fills the contact adapter. Any other kind refreshes
 * the input icon, the bottom view and the wallet name title. Success results go into the view
 * model, which the last branch reads back through contactSelectLive.
 */
package android.gozayaan.hometown.views.fragments.remittance

import androidx.appcompat.widget.AppCompatEditText
import sections.SectionBinding
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.bKashRecipientConfirmedEvent
import android.gozayaan.hometown.data.utils.bKashRecipientFoundEvent
import android.gozayaan.hometown.data.utils.bKashRecipientNotFoundEvent
import android.gozayaan.hometown.utils.fromHtmlCompat
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.view.View
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import callbacks.ActionCallback
import com.segment.analytics.Properties
import java.net.HttpURLConnection

class RemittanceMobileBankingObserver(
    private val fragment: RemittanceMobileBankingFragment,
    private val kind: Int
) : ActionCallback {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // A null string does nothing, so the field and contact list are left as they were.
                val data = p1 as String?
                if (data != null) {
                    val binding = fragment.binding!!
                    (binding.textField as AppCompatEditText).setText(data.trim().replace(" ", ""))
                    // Both the live contact list and the plain contactList field are reset after
                    // the field is filled.
                    fragment.viewModel.contactsLive.value = null
                    fragment.viewModel.contactList = ArrayList()
                }
            }
            1 -> {
                val data = p1 as LiveDataState?
                if (data != null) {
                    // States are checked in order: in progress first, then error, then success.
                    // Only the first match runs.
                    if (data.isInProgress) {
                        fragment.binding?.progressBar?.setVisible()
                    } else if (data.onError != null) {
                        // When getContentIfNotHandled yields null, nothing else happens, and the
                        // progress bar keeps its current visibility.
                        val error = data.onError.getContentIfNotHandled()
                        if (error != null) {
                            fragment.binding?.progressBar?.setGone()
                            // Only an Int equal to 401 or 403 triggers the action with kind 1.
                            // Every other error just hides the progress bar.
                            if (error is Int && (error == HttpURLConnection.HTTP_UNAUTHORIZED || error == HttpURLConnection.HTTP_FORBIDDEN)) {
                                fragment.handleAction(
                                    RemittanceMobileBankingAction(
                                        fragment,
                                        1
                                    )
                                )
                            }
                        }
                    } else if (data.onSuccess != null && !data.onSuccess.hasBeenHandled) {
                        fragment.binding?.progressBar?.setGone()
                        // The success content is cast to RemittanceContactItemResult, so content
                        // of any other type throws ClassCastException here.
                        val result = data.onSuccess.getContentIfNotHandled() as RemittanceContactItemResult
                        // Stores the result and its state handle copy, then clears contact search,
                        // the previous contact, branch search and contact selection.
                        fragment.viewModel.apply {
                            savedContact = result
                            stateHandle["remittance_save_contact_state_handle"] = result
                            contactSearchLive.value = null
                            setSelectedPreviousContact(null)
                            bankBranchSearchLive.value = null
                            contactSelectLive.value = null
                        }
                        // Runs only when the fragment yields a nav controller.
                        fragment.getNavController()?.let {
                            a_2.w(it, R.id.nav_remittance_select_recipient, null)
                        }
                    }
                }
            }
            2 -> {
                // A null list is treated the same as an empty one.
                val data = p1 as ArrayList<Any>?
                fragment.binding!!.apply {
                    if (data.isNullOrEmpty()) {
                        // An empty result hides the label and the list but leaves the old adapter
                        // items in place.
                        setVisibilityForAll(View.GONE, listOf(secondaryLabel as View, recyclerView))
                    } else {
                        setVisibilityForAll(View.VISIBLE, listOf(secondaryLabel as View, recyclerView))
                        val items = fragment.contactAdapter.items
                        // The adapter's list is cleared and refilled in place rather than
                        // replaced, and then the whole adapter is refreshed.
                        items.clear()
                        items.addAll(data)
                        fragment.contactAdapter.notifyDataSetChanged()
                    }
                }
            }
            3 -> {
                val data = p1 as LiveDataState?
                if (data != null) {
                    // Mirrors kind 1 but uses loadingBar, and on 401 or 403 it builds the action
                    // with kind 0 instead of 1.
                    if (data.isInProgress) {
                        fragment.binding?.loadingBar?.setVisible()
                    } else if (data.onError != null) {
                        val error = data.onError.getContentIfNotHandled()
                        if (error != null) {
                            fragment.binding?.loadingBar?.setGone()
                            if (error is Int && (error == HttpURLConnection.HTTP_UNAUTHORIZED || error == HttpURLConnection.HTTP_FORBIDDEN)) {
                                fragment.handleAction(
                                    RemittanceMobileBankingAction(
                                        fragment,
                                        0
                                    )
                                )
                            } else {
                                // Any other error, including non-Int content, shows the action
                                // button, disables the header button, refreshes the check button
                                // and applies the doubt background.
                                fragment.binding!!.apply {
                                    val properties = Properties()
                                    // Sends the not-found event with an empty Properties object.
                                    bKashRecipientNotFoundEvent(properties)
                                    actionButton.setVisible()
                                    setEnabledWithAlpha((header as SectionBinding).button, false)
                                    fragment.updateCheckButton()
                                    container.setBackgroundResource(R.drawable.bg_mobile_banking_doubt)
                                }
                            }
                        }
                    } else if (data.onSuccess != null && !data.onSuccess.hasBeenHandled) {
                        fragment.binding?.loadingBar?.setGone()
                        // The validation result becomes contactSelectLive's value, which the last
                        // branch reads to build the title.
                        val result = data.onSuccess.getContentIfNotHandled() as RemittanceWalletValidationResult
                        fragment.viewModel.apply {
                            contactSelectLive.value = result
                            bankBranchSearchLive.value = null
                        }
                        // The confirmed event carries the sending option, the amount and whether
                        // the fragment reports transaction fees.
                        val properties = Properties()
                            .putValue("recipientType", fragment.viewModel.selectedSendingOption)
                            .putValue("sentAmount", fragment.viewModel.sendSgdAmount)
                            .putValue("isTrxFee", fragment.hasTransactionFees())
                        bKashRecipientConfirmedEvent(properties)
                        fragment.updateCheckButton()
                    }
                }
            }
            else -> {
                // The argument is only cast and never used, so a non-null value of another type
                // throws. The title reads contactSelectLive instead.
                p1 as RemittanceWalletValidationResult?
                fragment.apply {
                    updateInputEndIcon()
                    updateBottomViewVisibility()
                }
                fragment.binding!!.apply {
                    val walletName =
                        (fragment.viewModel.contactSelectLive.value as RemittanceWalletValidationResult?)?.walletName
                    // A null or empty wallet name hides the title, and the found event is then not
                    // sent.
                    if (walletName.isNullOrEmpty()) {
                        titleView.setGone()
                    } else {
                        titleView.setVisible()
                        val properties = Properties()
                        bKashRecipientFoundEvent(properties)
                        // Both language branches build HTML with the wallet name inside a colored
                        // font tag; the language only changes the label text before it.
                        if (PrefManager.getLanguage() == "bn") {
                            titleView.text = (
                                "\u09ac\u09bf\u0995\u09be\u09b6 \u098f\u0995\u09be\u0989\u09a8\u09cd\u099f\u09c7\u09b0 \u09a8\u09be\u09ae<font color='#1A8060'> " +
                                    (fragment.viewModel.contactSelectLive.value as RemittanceWalletValidationResult?)?.walletName +
                                    "</font>"
                            ).fromHtmlCompat()
                        } else {
                            titleView.text = (
                                "bKash Account Name<font color='#1A8060'> " +
                                    (fragment.viewModel.contactSelectLive.value as RemittanceWalletValidationResult?)?.walletName +
                                    "</font>"
                            ).fromHtmlCompat()
                        }
                    }
                }
            }
        }
        // Every branch ends here, so callers always receive Unit.
        return Unit
    }
}
