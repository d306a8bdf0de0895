/*
 * Lets the user choose how the receiver gets remittance money from four option cards (bKash, bank
 * transfer, upay, tap) and then routes the continue button to the next screen. A card click stores
 * the choice in both viewModel.selectedSendingOption and the view model's state handle.
 * updateOptionBackgrounds then repaints every card from that value and enables or disables
 * continue. onResume runs the same repaint, so a recreated view shows the stored choice. On
 * continue, the next screen depends on the option and on whether bank branches are already loaded,
 * and bank search data is cleared before the fresh paths. The binding exists only between
 * onCreateView and onDestroyView, and every binding!! here assumes it does.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.local.remittance.RemittanceContactGetQuery
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.data.utils.remittanceReceivingMethodSelectionClicked
import android.gozayaan.hometown.databinding.RemittanceSendOptionBinding
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Observer
import cards.IncludeCardBinding
import androidx.core.content.ContextCompat as ContextColors
import com.segment.analytics.Properties

class RemittanceSendOptionFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. Click handlers, onResume and the helpers
     * all dereference it with !!, so they must only run while the view exists.
     */
    var binding: RemittanceSendOptionBinding? = null

    // Enables the continue button
    private fun enableContinueButton() {
        // Called from each branch of updateOptionBackgrounds that has a selection. The disabling
        // call for the no-selection case is written inline in that method's else branch.
        setEnabledWithAlpha(binding!!.continueButton.button, true)
    }

    private fun trackReceivingMethodSelection() {
        // isTrxFee is true only when the current dollar-rate value has a non-empty fees field. A
        // null rate value or null fees gives false. The event is sent only on the continue paths
        // that lead to the bank picker or the receipt screen, never on the wallet path.
        val properties = Properties()
            .putValue("recipientType", viewModel.selectedSendingOption)
            .putValue("sentAmount", viewModel.sendSgdAmount)
            .putValue("isTrxFee", viewModel.dollarRateLiveData.value?.fees.isNullOrEmpty().not())

        remittanceReceivingMethodSelectionClicked(properties)
    }

    /**
     * Styles one option card: icon image, icon size, badge visibility and, for some options, the
     * title.
     */
    private fun bindOptionCard(
        card: IncludeCardBinding,
        option: RemittanceSendingOption,
        dimensionRatio: String,
        @DrawableRes icon: Int
    ) {
        card.apply {
            this.icon.setImageResource(icon)
            this.icon.updateLayoutParams<ConstraintLayout.LayoutParams> {
                this.dimensionRatio = dimensionRatio
                // The icon height is 40dp converted to pixels with the display density and
                // truncated by toInt. For example, at density 2.0 it is 80 px. The ratio string
                // passed per card sizes the icon against this height.
                this.height =
                    (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, card.icon.resources.displayMetrics)).toInt()
            }

            // The badge is shown on the bKash card only and hidden on every other card.
            if (option == RemittanceSendingOption.BKASH) {
                this.badge.setVisible()
            } else {
                this.badge.setGone()
            }

            // Only bank transfer and tap get a title here. bKash and upay leave their title text
            // unchanged.
            when (option) {
                RemittanceSendingOption.BANK_TRANSFER -> {
                    this.title.text = getString(R.string.bank_transfer)
                }

                RemittanceSendingOption.TAP -> {
                    this.title.text = getString(R.string.tap)

                }

                else -> {}
            }
        }
    }

    /**
     * Each selected branch highlights exactly one card, resets the other three and enables
     * continue. A null selection falls to else, which resets all four cards and disables continue,
     * so the button state always tracks whether something is chosen.
     */
    private fun updateOptionBackgrounds() {
        binding!!.apply {
            when (viewModel.selectedSendingOption) {
                RemittanceSendingOption.BKASH -> {
                    // Set BKASH selected
                    bkashCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_selected)

                    // Reset others
                    bankTransferCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    upayCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    tapCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)

                    enableContinueButton()
                }

                RemittanceSendingOption.BANK_TRANSFER -> {
                    // Set BANK_TRANSFER selected
                    bankTransferCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_selected)

                    // Reset others
                    bkashCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    upayCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    tapCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)

                    enableContinueButton()
                }

                RemittanceSendingOption.TAP -> {
                    // Set TAP selected
                    tapCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_selected)

                    // Reset others
                    bkashCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    upayCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    bankTransferCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)

                    enableContinueButton()
                }

                RemittanceSendingOption.UPAY -> {
                    // Set UPAY selected
                    upayCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_selected)

                    // Reset others
                    bkashCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    bankTransferCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    tapCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)

                    enableContinueButton()
                }

                else -> {
                    // Reset all
                    bankTransferCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    bkashCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    upayCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)
                    tapCard.root.setBackgroundResource(R.drawable.ic_bg_remittance_option_not_selected)

                    // This branch is reached when nothing is chosen. That happens on first entry,
                    // or after the help row cleared the selection.
                    setEnabledWithAlpha(binding!!.continueButton.button, false)
                }
            }
        }
    }

    /**
     * All six clickable views share this listener and are told apart by comparing the clicked id
     * with the binding's view ids. A view whose id matches no branch does nothing.
     */
    override fun onClick(view: View?) {
        binding!!.apply {
            when (view?.id) {
                qrCode.options.id -> {
                    // The help row clears the choice in both the view model and the state handle,
                    // along with bank search and branch data. It then hands navigation to
                    // handleDeepLink with the activity.
                    viewModel.selectedSendingOption = null
                    viewModel.stateHandle["remittance_selected_money_sending_option_state_handle"] = null
                    viewModel.bankSearchLive.value = null
                    viewModel.bankBranchesLive.value = null
                    this@RemittanceSendOptionFragment.getNavController()?.handleDeepLink(requireActivity())
                }

                // --- Bkash selection ---
                bkashCard.root.id -> {
                    viewModel.selectedSendingOption = RemittanceSendingOption.BKASH
                    // The same value is mirrored under this state handle key. That keeps the two
                    // copies of the selection equal before the repaint reads
                    // selectedSendingOption.
                    viewModel.stateHandle["remittance_selected_money_sending_option_state_handle"] =
                        viewModel.selectedSendingOption
                    updateOptionBackgrounds()
                }

                upayCard.root.id -> {
                    viewModel.selectedSendingOption = RemittanceSendingOption.UPAY
                    viewModel.stateHandle["remittance_selected_money_sending_option_state_handle"] =
                        viewModel.selectedSendingOption
                    updateOptionBackgrounds()
                }

                tapCard.root.id -> {
                    viewModel.selectedSendingOption = RemittanceSendingOption.TAP
                    viewModel.stateHandle["remittance_selected_money_sending_option_state_handle"] =
                        viewModel.selectedSendingOption
                    updateOptionBackgrounds()
                }

                // --- Bank Transfer selection ---
                bankTransferCard.root.id -> {
                    viewModel.selectedSendingOption = RemittanceSendingOption.BANK_TRANSFER
                    viewModel.stateHandle["remittance_selected_money_sending_option_state_handle"] =
                        viewModel.selectedSendingOption
                    updateOptionBackgrounds()
                }

                // --- Continue button action ---
                continueButton.button.id -> {

                    // For bank transfer with no branch data loaded, bank data is reset, the event
                    // is tracked and the bank picker opens. When branch data is already present,
                    // it goes straight to the wallet screen, keeping that data and sending no
                    // event.
                    if (viewModel.selectedSendingOption == RemittanceSendingOption.BANK_TRANSFER) {
                        if (viewModel.bankBranchesLive.value.isNullOrEmpty()) {
                            viewModel.bankSearchLive.value = null
                            viewModel.bankBranchesLive.value = null

                            trackReceivingMethodSelection()

                            this@RemittanceSendOptionFragment.getNavController()?.navigate(
                                R.id.action_remittance_bank_sending_method_fragment,
                                null
                            )
                        } else {
                            this@RemittanceSendOptionFragment.getNavController()?.navigate(
                                R.id.action_remittance_send_method_wallet_fragment,
                                null
                            )
                        }
                    } else {
                        // Non-bank options clear bank search and branch data, so no earlier bank
                        // choice carries into the receipt flow.
                        viewModel.bankSearchLive.value = null
                        viewModel.bankBranchesLive.value = null

                        trackReceivingMethodSelection()

                        this@RemittanceSendOptionFragment.getNavController()?.navigate(
                            R.id.action_remittance_add_receipt_fragment,
                            null
                        )
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RemittanceSendOptionBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view references once the view is gone. Later binding!!
        // calls would throw until onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            // The help row is restyled: background tint, white icon and title, new title text, and
            // hidden subtitle and arrow.
            qrCode.container.backgroundTintList =
                ContextColors.getColorStateList(requireContext(), R.color.color_background)

            qrCode.icon.imageTintList =
                ContextColors.getColorStateList(requireContext(), R.color.white)

            qrCode.title.apply {
                setTextColorRes(R.color.white)
                text = getString(R.string.no_idea_how_it_works)
            }

            qrCode.subtitle.setGone()
            qrCode.arrow.setGone()

            continueButton.button.apply {
                text = getString(R.string.continue_text)
            }

            registerBackHandler(qrCode.options)

            // One listener covers the help row, the continue button and the four option cards, and
            // onClick dispatches them by id.
            setOnClickListenerForAll(listOf(
                qrCode.options,
                continueButton.button,
                bkashCard.root,
                upayCard.root,
                tapCard.root,
                bankTransferCard.root
            ), 
                this@RemittanceSendOptionFragment
            )

            bindOptionCard(
                bkashCard,
                RemittanceSendingOption.BKASH,
                "w,1:1",
                R.drawable.ic_remittance_bkash
            )

            bindOptionCard(
                bankTransferCard,
                RemittanceSendingOption.BANK_TRANSFER,
                "w,1:.875",
                R.drawable.ic_remittance_bank_transfer
            )

            bindOptionCard(
                upayCard,
                RemittanceSendingOption.UPAY,
                "w,1:1",
                R.drawable.ic_remittance_upay
            )

            bindOptionCard(
                tapCard,
                RemittanceSendingOption.TAP,
                "w,1:1",
                R.drawable.ic_remittance_tap
            )

            viewModel.gatewayListLive.observe(
                viewLifecycleOwner,
                Observer { }
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Repainting on every resume makes the highlight and continue state match the selection
        // held in the view model.
        updateOptionBackgrounds()

        // Load the disbursement gateways once if none are available yet
        if (viewModel.gatewayListLive.value.isNullOrEmpty() && viewModel.isAgreed.not()) {
            // isAgreed is set before setCountryCode. Later resumes therefore skip the call even if
            // the gateway list is still empty afterwards.
            viewModel.isAgreed = true
            setCountryCode("DISBURSEMENT")
        }

        setSystemBarColors(requireActivity(), R.color.color_background)

        // Contacts are requested on every resume with a limit of 10 and the bank transfer gateway,
        // whatever option is currently selected.
        requestContactList(
            query = RemittanceContactGetQuery(
                limit = "10",
                gateway = "BANK_TRANSFER",
            )
        )
    }
}
