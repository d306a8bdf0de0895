package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.RemittanceReportTransactionBody
import android.gozayaan.hometown.data.models.remittance.RemittanceUserAcknowledgementStatus
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import views.ViewFinder as ChildViewFinder

/**
 * History: a remittance that has been paid and is being (or has been) paid out. Shows where the
 * money goes and its status; refresh loads the remittance again, the action button reports
 * whether the recipient got the money, and details opens the full details with the receipt.
 */
class RemittanceHistoryDisburseStatusFragment : RemittanceBaseFragment(), View.OnClickListener {

    /** The views of this screen; the state observer reads progressBarStatus, refreshBtn and actionBtn. */
    class Binding(
        val root: ConstraintLayout,
        val backButton: AppCompatImageView,
        val progressBarStatus: ProgressBar,
        val refreshBtn: MaterialButton,
        val actionBtn: MaterialButton,
        val detailsBtn: MaterialButton,
        val statusText: AppCompatTextView,
        val nameText: AppCompatTextView,
        val bankNameText: AppCompatTextView,
        val accountText: AppCompatTextView,
        val originalAmountText: AppCompatTextView,
        val convertedAmountText: AppCompatTextView,
        val remitIdText: AppCompatTextView
    )

    var binding: Binding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_remittance_history_disburse_status, container, false)

        // Fails on the first required child view that the inflated layout lacks
        fun <T : View> find(id: Int): T = ChildViewFinder.findChildViewById(view, id) as T?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        binding = Binding(
            view as ConstraintLayout, find(R.id.backButton), find(R.id.progressBarStatus), find(R.id.refreshBtn),
            find(R.id.actionBtn), find(R.id.detailsBtn), find(R.id.statusText), find(R.id.nameText), find(R.id.bankNameText),
            find(R.id.accountText), find(R.id.originalAmountText), find(R.id.convertedAmountText), find(R.id.remitIdText)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        setOnClickListenerForAll(
            listOf(binding.backButton, binding.refreshBtn, binding.actionBtn, binding.detailsBtn, binding.remitIdText), this
        )
        // Loading, errors and the loaded remittance. A 401/403 renews the token and asks for this
        // remittance again (kind 4's own renewal re-sends the report).
        viewModel.remittanceStatusDisplay.observe(viewLifecycleOwner) { state ->
            if (isForAnother(state)) return@observe
            val id = viewModel.remittanceByIdState.value
            val error = state?.onError?.takeUnless { it.hasBeenHandled }
            if (id != null && error?.peekContent().let { it == 401 || it == 403 }) {
                error?.getContentIfNotHandled()
                handleUnauthorized { viewModel.remittanceByIdState.value = id }
            } else FragmentStateObserver(4, this).invoke(state)
        }
        // A report answers with the updated remittance, shown the same way.
        viewModel.reportTransactionDisplay.observe(viewLifecycleOwner) { if (!isForAnother(it)) FragmentStateObserver(4, this).invoke(it) }
    }

    /** An answer about another remittance than the one shown (asked on its screen, answered after it was left). */
    private fun isForAnother(state: LiveDataState?) =
        (state?.onSuccess?.peekContent() as? RemittanceItem)?.let { it.id != viewModel.selectedRemittance?.id } == true

    override fun onResume() {
        super.onResume()
        showRemittanceDetails()
        setSystemBarColors(requireActivity(), R.color.blackBlue)
    }

    /** Fills the screen from the selected remittance; the action shows only once it is paid out. */
    fun showRemittanceDetails() {
        val binding = binding ?: return
        val remittance = viewModel.selectedRemittance
        val disbursement = remittance?.disbursement
        // The status in the words History's list gives it (RemittanceTransactionAdapter)
        binding.statusText.text = getString(when {
            remittance?.isDisbursementSuccess == true -> R.string.completed
            remittance?.isDisbursementInProgress == true -> R.string.in_progress
            else -> R.string.failed
        })
        binding.nameText.text = disbursement?.name
        when (disbursement?.gateway) {
            "BANK_TRANSFER" -> {
                binding.bankNameText.text = disbursement.bank
                binding.accountText.text = "A/C : ${disbursement.account}"
            }
            else -> {
                binding.bankNameText.text = disbursement?.gateway
                binding.accountText.text = disbursement?.wallet
            }
        }
        binding.originalAmountText.text = remittance?.formattedOriginalAmountWithCurrency
        binding.convertedAmountText.text = remittance?.formattedConvertedAmountWithCurrencyText
        binding.remitIdText.text = remittance?.remitId
        // A report can be sent once the money is paid out, while the user has not answered yet.
        val ack = remittance?.userAcknowledgementStatus
        if (disbursement?.status == "DISBURSED" && (ack.isNullOrEmpty() || ack == RemittanceUserAcknowledgementStatus.statusPending))
            binding.actionBtn.visibility = View.VISIBLE
        else binding.actionBtn.setGone()
    }

    /** Asks for the selected remittance again. */
    fun refreshStatus() {
        val id = viewModel.selectedRemittance?.id ?: return
        if (PrefManager.isLoggedIn()) {
            binding?.refreshBtn?.isEnabled = false
            viewModel.remittanceByIdState.value = id
        } else navigateToLogin()
    }

    /** A 401/403 on loading or reporting: renew the token, then run [retry]. */
    fun handleUnauthorized(retry: () -> Any?) = withAuthRetry { retry() }

    override fun onClick(v: View?) {
        val binding = binding!!
        when (v?.id) {
            binding.backButton.id -> getNavController()?.apply { this.handleDeepLink(requireActivity()) }
            binding.refreshBtn.id -> refreshStatus()
            // The full details, from which the receipt opens
            binding.detailsBtn.id -> getNavController()?.navigate(R.id.remittanceTransactionFullDetailsBottomSheetFragment)
            binding.remitIdText.id -> requireContext().copyToClipboard(binding.remitIdText.text.toString())
            binding.actionBtn.id -> {
                val remittance = viewModel.selectedRemittance ?: return
                if (PrefManager.isLoggedIn()) {
                    binding.actionBtn.isEnabled = false
                    viewModel.reportTransactionBody.value =
                        RemittanceReportTransactionBody(remittance.id, RemittanceUserAcknowledgementStatus.statusYes)
                } else navigateToLogin()
            }
        }
    }
}
