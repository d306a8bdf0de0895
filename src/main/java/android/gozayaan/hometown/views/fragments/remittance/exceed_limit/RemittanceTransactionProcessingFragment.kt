/*
 * Shows the status screen after a remittance payment, filling in the recipient, the wallet or
 * bank, the payment gateway and the amounts. The data comes either from a remittance picked from
 * history or from the current send flow held in the shared viewModel. The isFromHistory flag picks
 * that source for every field; it also hides the plan views and decides whether the header view d
 * reacts to clicks. onCreateView inflates the binding, onViewCreated styles the header and
 * registers listeners, and onResume refills every data field each time the screen comes back to
 * the foreground.
 */
package android.gozayaan.hometown.views.fragments.remittance.exceed_limit

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import androidx.core.content.ContextCompat as ContextColors
import viewbinding.ProfileBinding2

class RemittanceTransactionProcessingFragment : RemittanceBaseFragment(), View.OnClickListener {
    /**
     * Read lazily from the fragment's arguments bundle by navArgs, so it is only valid once the
     * fragment has been given its navigation arguments.
     */
    private val args: RemittanceTransactionProcessingFragmentArgs by navArgs()
    /**
     * Assigned in onCreateView; onViewCreated, onResume and onClick all read it, so none of them
     * may run before inflation.
     */
    lateinit var binding: ProfileBinding2

    /**
     * True when the isFromProfile argument is set; every branch below that chooses history data
     * over send-flow data goes through this property.
     */
    val isFromHistory: Boolean
        get() = args.isFromProfile

    override fun onClick(item: View?) {
        when (item?.id) {
            // A click on d only acts in history mode; otherwise the when matches this id and
            // nothing happens.
            binding.headerLayout.d.id -> {
                if (isFromHistory) {
                    // Clear the selected history item before leaving the flow
                    viewModel.run {
                        selectedRemittance = null
                        stateHandle["selected_remittance_by_id"] = null
                        remittanceDetailLive.value = null
                    }
                    // getNavController can return null, in which case the selection is still
                    // cleared but no navigation call is made.
                    this@RemittanceTransactionProcessingFragment.getNavController()?.let {
                        it.handleDeepLink(requireActivity())
                    }
                }
            }

            // These three views share one action, passing the nav controller and the
            // beneficiary-list action id to a_2.w; any click with an unlisted id falls through the
            // when unchanged.
            binding.headerLayout.c.id,
            binding.headerLayout.f.id,
            binding.primaryButton.id -> {
                this@RemittanceTransactionProcessingFragment.getNavController()?.let {
                    a_2.w(
                        it,
                        R.id.action_transactionProcessingFragment_to_remittanceBeneficiaryListFragment,
                        null
                    )
                }
            }

            // Same call as above but with the remittance-tab action; planButton1 is hidden in
            // history mode, so this branch is reached only from the send flow.
            binding.planButton1.id -> {
                this@RemittanceTransactionProcessingFragment.getNavController()?.let {
                    a_2.w(
                        it,
                        R.id.action_transactionProcessingFragment_to_remittanceTabFragment,
                        null
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ProfileBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()

        binding.run {
            // The history entry gives a gateway string, while the send flow gives the selected
            // sending option, so each branch below matches both the enum constant and its string
            // name.
            val option = if (isFromHistory)
                viewModel.selectedRemittance?.disbursement?.gateway
            else
                viewModel.selectedSendingOption

            when (option) {
                RemittanceSendingOption.BKASH, "BKASH" -> {
                    contactWalletTitle.text = getString(R.string.bkash)
                    walletLogo.setImageResource(R.drawable.ic_bkash)
                }

                RemittanceSendingOption.BANK_TRANSFER, "BANK_TRANSFER" -> {
                    contactWalletTitle.text =
                        if (isFromHistory) viewModel.selectedRemittance?.disbursement?.bank else selectedContact?.bank
                    // A null model leaves the placeholder showing when an alternate contact is
                    // set, or a history entry is for another bank, rather than showing the
                    // selected bank's logo.
                    Glide.with(requireContext())
                        .load(
                            if (hasAlternateContact()) null else viewModel.selectedBank
                                ?.takeIf { !isFromHistory || it.name == viewModel.selectedRemittance?.disbursement?.bank }?.logo
                        )
                        .placeholder(R.drawable.bg_bank_place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(walletLogo)
                }

                else -> setVisibilityForAll(
                    View.GONE,
                    listOf(contactWalletTitle, walletLogo)
                )
            }

            // Bank transfers pass the "A/C : " label and the account number to a_2.C, while wallet
            // gateways show the wallet number as it is; history checks the gateway string, and the
            // send flow uses isBankTransfer().
            contactAmount.text = if (isFromHistory) {
                if (viewModel.selectedRemittance?.disbursement?.gateway == "BANK_TRANSFER")
                    a_2.C("A/C : ", viewModel.selectedRemittance?.disbursement?.account)
                else
                    viewModel.selectedRemittance?.disbursement?.wallet
            } else {
                if (isBankTransfer())
                    a_2.C("A/C : ", selectedContact?.account)
                else
                    selectedContact?.wallet
            }

            contactName.text = if (isFromHistory)
                viewModel.selectedRemittance?.disbursement?.name
            else
                selectedContact?.name

            // The collection gateway chooses the header icon; only the three known gateway names
            // set an image, and any other value, including null, hides both the icon and
            // creditCard.
            val collectionGateway = if (isFromHistory)
                viewModel.selectedRemittance?.collection?.gateway
            else
                viewModel.collectionResult?.gateway

            when (collectionGateway) {
                "HITPAY" -> {
                    headerIcon.setImageResource(R.drawable.ic_hipay_header)
                }

                "NETSCLICK" -> {
                    headerIcon.setImageResource(R.drawable.ic_netsclick_header)
                }

                "BANK_TRANSFER" -> {
                    headerIcon.setImageResource(R.drawable.ic_bank_transfer)
                }

                else -> {
                    headerIcon.setGone()
                    creditCard.setGone()
                }
            }

            // When the chosen result is null, the text is set to null and the view shows empty.
            youPaid.text = if (isFromHistory)
                viewModel.selectedRemittance?.formattedOriginalAmountWithCurrency
            else
                viewModel.createResult?.formattedOriginalAmountWithCurrency


            receiver.text = if (isFromHistory)
                viewModel.selectedRemittance?.formattedConvertedAmountWithCurrencyText
            else
                viewModel.createResult?.formattedConvertedAmountWithCurrencyText

            // Reapplied on each resume so the system bars match the night_blue tint given to
            // header view a in onViewCreated.
            setSystemBarColors(requireActivity(), R.color.night_blue)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header views are tinted white over a night_blue background, and d is handed to
        // registerBackHandler as well as getting the click listener below.
        binding.run {
            headerLayout.run {
                a.backgroundTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.night_blue)
                b.imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.white)
                h.setTextColorRes(R.color.white)
                h.text = getString(R.string.payment_status)
                f.setTextColorRes(R.color.white)
                c.imageTintList =
                    ContextColors.getColorStateList(requireContext(), R.color.white)
                registerBackHandler(d)
            }

            // History mode hides the plan views and pushes the primary button down instead; the 80
            // dp top margin is converted to pixels, for example 80 × 2.0 density = 160 px,
            // truncated by toInt.
            if (isFromHistory) {
                setVisibilityForAll(
                    View.GONE,
                    listOf(
                        planButton1,
                        planButton2,
                        planText
                    )
                )
                val layoutParams = primaryButton.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(
                    0, TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        80f,
                        resources.displayMetrics
                    ).toInt(), 0, 0
                )
            }
            // Only these five views get this fragment as their listener, so onClick needs a branch
            // only for their ids.
            setOnClickListenerForAll(
                listOf(
                    headerLayout.d,
                    headerLayout.c,
                    headerLayout.f,
                    planButton1,
                    primaryButton
                ),
                this@RemittanceTransactionProcessingFragment
            )
        }
    }
}
