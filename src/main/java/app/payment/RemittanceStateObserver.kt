/*
 * Responds to values observed by the remittance gateway selection screen, with the constructor's
 * kind deciding the job. Kind 0 only refreshes the gateway options. Any other kind reads a
 * LiveDataState for the collection request. While it is in progress, the code shows a progress bar
 * and disables the layout. On an error it re-enables the layout, branches on the error code and
 * then assigns a new collection unique id. On success it stores the result in the view model and
 * its saved state, clears two live values and navigates to the PayNow details screen. The return
 * value is always Unit.
 */
package app.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.PaymentHelpFragmentSource
import android.gozayaan.hometown.data.models.remittance.RemittanceCollectionResult
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setEnabledRecursive
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.payment.RemittanceGatewaySelectionFragment
import android.os.Bundle
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import callbacks.ActionCallback
import app.actions.ActionRunner
import app.databinding.wrapper.ButtonBinding
import app.navigation.actions.ErrorFragmentAction
import app.navigation.actions.PaynowDetailsFragmentAction
import com.google.android.material.button.MaterialButton
import java.util.UUID

/**
 * One class serves both observers; the same fragment is passed in and kind alone selects the
 * behaviour, so any kind other than 0 is treated as a collection state.
 */
class RemittanceStateObserver(
    val fragment: RemittanceGatewaySelectionFragment,
    val kind: Int
) : ActionCallback {

    // kind 0: the gateway list changed; any other kind: the collection state changed
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                fragment.updateGatewayOptions()
            }
            else -> {
                // A null value leaves the screen untouched; a non-null value that is not a
                // LiveDataState fails the cast and throws.
                val state = value as LiveDataState?

                state?.let {
                    // Progress is checked before error and success, so a state that sets several
                    // of these only shows the progress branch.
                    when {
                        it.isInProgress -> {
                            (fragment.binding!!.h as ProgressBar).setVisible()
                            setEnabledRecursive((fragment.binding!!.a as ConstraintLayout), false)
                        }

                        it.onError != null -> {
                            (fragment.binding!!.h as ProgressBar).setGone()
                            setEnabledRecursive((fragment.binding!!.a as ConstraintLayout), true)
                            // The code branch runs only when contentIfNotHandled yields a non-null
                            // code; otherwise the layout is re-enabled and no id is regenerated.
                            it.onError?.contentIfNotHandled?.let { err ->
                                when (err) {
                                    401, 403 -> {
                                        // The numeric action id is passed through unchanged to
                                        // ActionRunner together with the fragment.
                                        fragment.runAction(
                                            ActionRunner(
                                                11,
                                                fragment
                                            )
                                        )
                                    }
                                    459 -> {
                                        // The new id and the cleared value are set before the
                                        // click, so the button's listener runs again with them.
                                        fragment.viewModel.setCollectionUniqueId(
                                            UUID.randomUUID().toString()
                                        )
                                        fragment.viewModel.paymentShot2Live.value = null
                                        ((fragment.binding!!.e as ButtonBinding).button as MaterialButton).performClick()
                                    }
                                    460 -> {
                                        // Without a nav controller nothing happens here; the
                                        // bundle marks the currency screen's type as Remittance.
                                        fragment.getNavController()?.let { navController ->
                                            val bundle = Bundle()
                                            bundle.putString("type", "Remittance")
                                            navController.navigate(
                                                R.id.currencyFragment,
                                                bundle,
                                                null
                                            )
                                        }
                                    }
                                    else -> {
                                        fragment.getNavController()
                                            ?.navigate(
                                                ErrorFragmentAction(
                                                    ErrorFragmentOrigin.PAYMENT_INITIATE,
                                                    ErrorFragmentType.SOMETHING_WENT_WRONG
                                                )
                                            )
                                    }
                                }
                                // Runs after every handled code, so in the 459 case it replaces
                                // the id that was set just before the simulated click.
                                fragment.viewModel.setCollectionUniqueId(
                                    UUID.randomUUID().toString()
                                )
                            }
                        }

                        it.onSuccess != null -> {
                            (fragment.binding!!.h as ProgressBar).setGone()
                            setEnabledRecursive((fragment.binding!!.a as ConstraintLayout), true)
                            // Checked first so that a success which was already consumed does not
                            // navigate a second time.
                            if (!it.onSuccess!!.hasBeenHandled) {
                                // The success content must be a RemittanceCollectionResult; any
                                // other type, or a null, makes this cast throw.
                                val result = it.onSuccess!!.contentIfNotHandled as RemittanceCollectionResult
                                fragment.viewModel.apply {
                                    collectionResult = result
                                    // Kept in the saved state handle under this key as well as in
                                    // the property, so it can be read back from the handle.
                                    stateHandle["remittance_collection_result_state_handle"] = result
                                }
                                fragment.viewModel.paymentShot2Live.value = null
                                // Handled: a payment screen opened later (the next remittance's) must not send it again.
                                fragment.viewModel.paymentCollectionLive.value = null
                                // The PayNow details action gets FROM_PAYNOW as its source, null
                                // and true; if no nav controller is found, the result is stored
                                // but no navigation happens.
                                fragment.getNavController()
                                    ?.navigate(
                                        PaynowDetailsFragmentAction(
                                            PaymentHelpFragmentSource.FROM_PAYNOW,
                                            null,
                                            true
                                        )
                                    )
                            }
                        }
                    }
                }
            }
        }
        // Every kind returns Unit.
        return Unit
    }
}
