package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.navArgs
import app.payment.FunctionObserver
import app.viewmodel.FlightBookingViewModel
import com.google.android.material.button.MaterialButton
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

/**
 * The part payment: the amount paid now (at least the partial ratio of the fare, changed in
 * PartialPaymentAmountBottomSheetFragment) and what stays due. Continue opens the gateway list,
 * which charges partialPaymentAmount.
 */
class PartialPaymentAmountFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /** Shows the amount paid now and the amount left due, in the fare's currency. */
        @JvmStatic
        fun updateAmountSummary(fragment: PartialPaymentAmountFragment) {
            val binding = fragment.binding ?: return
            val viewModel = fragment.paymentViewModel
            val total = viewModel.selectedFlight.value?.ceilTotalPrice?.toInt() ?: 0
            val payNow = viewModel.partialPaymentAmount ?: 0
            binding.payNowText.text = viewModel.getPriceParts(fragment.requireContext(), payNow).first
            binding.dueText.text = viewModel.getPriceParts(fragment.requireContext(), total - payNow).first
        }
    }

    private val args by navArgs<PaymentAmountFragmentArgs>()
    val paymentViewModel: FlightBookingViewModel by sharedStateViewModel()

    /** The screen's views, found once in onCreateView. */
    class PartialPaymentViews(
        val root: View,
        val backButton: View,
        val subtitle: TextView,
        val editButton: View,
        val payNowText: TextView,
        val dueText: TextView,
        val continueButton: MaterialButton,
    )

    var binding: PartialPaymentViews? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("PartialPaymentAmountFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_partial_payment_amount, container, false)
        binding = PartialPaymentViews(
            view,
            view.findViewById(R.id.back_button),
            view.findViewById(R.id.tv_partial_amount),
            view.findViewById(R.id.btn_edit_amount),
            view.findViewById(R.id.tv_pay_now_amount),
            view.findViewById(R.id.tv_due_amount),
            view.findViewById(R.id.continue_button),
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.continueButton.text = getString(R.string.continue_)
        setOnClickListenerForAll(listOf(binding.backButton, binding.editButton, binding.continueButton), this)
        registerBackHandler(binding.backButton)
        // The amount sheet sets isProcessing once a new amount is confirmed (kind 13 refreshes).
        paymentViewModel.isProcessing.observe(viewLifecycleOwner, FunctionObserver(0, FragmentStateObserver(13, this)))
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
        binding?.subtitle?.text = paymentViewModel.partialPaymentAmount?.toString()
        updateAmountSummary(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onClick(v: View?) {
        val binding = binding ?: return
        when (v?.id) {
            binding.backButton.id -> getNavController()?.handleDeepLink(requireActivity())
            binding.editButton.id -> getNavController()?.navigate(R.id.action_partialPaymentAmountFragment_to_partialPaymentAmountBottomSheet)
            binding.continueButton.id -> getNavController()?.navigate(
                R.id.action_partialPaymentAmountFragment_to_flightPaymentGatewayOptionFragment,
                Bundle().apply {
                    putBoolean("isFromTicket", args.isFromTicket)
                    putSerializable("ticketingList", args.ticketingList)
                }
            )
        }
    }
}
