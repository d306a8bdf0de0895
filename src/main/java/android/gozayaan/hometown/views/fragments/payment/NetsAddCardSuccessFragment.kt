/*
 * Shows the screen that follows a successful NETS card addition and lets the user pay for the
 * booking with that card. onCreateView inflates the layout and builds the binding only if every
 * required child view exists. onViewCreated tints and wires the header views, labels the button,
 * and subscribes to the shared view model's refund and debit LiveData. onResume fills the card
 * summary from stored preferences. The loading layout is shown before each Debit or Deregistration
 * call and hidden when that call throws synchronously or when showPaymentResult runs.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.response.payment.NetsCardInfoItems
import android.gozayaan.hometown.utils.formatPriceAsDigits
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs

import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.quamera.nofsdk.request.Debit
import com.quamera.nofsdk.request.Deregistration

import app.databinding.wrapper.ButtonBinding
import callbacks.DebitResultCallback
import cards.IncludeCardBinding
import androidx.core.content.ContextCompat as ContextColors
import app.compat.FragmentKycPassportBinding
import app.callbacks.MultiCallback
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import views.ViewFinder

class NetsAddCardSuccessFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView; the binding getter throws NullPointerException if read before
     * then, while the `_binding?.` calls quietly skip.
     */
    var _binding: FragmentKycPassportBinding? = null
    private val binding get() = _binding!!
    /**
     * Built from the fragment arguments through NetsAddCardSuccessFragmentArgs.fromBundle;
     * isFlightJourney chooses between the flight and remittance user and card everywhere below.
     */
    val navArgs : NetsAddCardSuccessFragmentArgs by navArgs()
    val sharedViewModel : FlightBookingViewModel by sharedStateViewModel()
    /**
     * Both view models come from sharedStateViewModel, so values such as refundTrigger and
     * isPaymentPending live outside this fragment.
     */
    val viewModel : BookingViewModel by sharedStateViewModel()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_nets_add_card_success, container, false)
        // Bind every required child view; the first one missing is reported by name
        var missingId = R.id.qr_code
        val qrCodeView: View? = ViewFinder.findChildViewById<View>(view, R.id.qr_code)
        if (qrCodeView != null) {
            val qrCode = c_2.a(qrCodeView)
            missingId = R.id.button
            val buttonView: View? = ViewFinder.findChildViewById<View>(view, R.id.button)
            if (buttonView != null) {
                val button = ButtonBinding(27, buttonView as MaterialButton)
                missingId = R.id.include_card
                val cardView: View? = ViewFinder.findChildViewById<View>(view, R.id.include_card)
                if (cardView != null) {
                    val includeCard = IncludeCardBinding.bind(cardView)
                    missingId = R.id.progress_bar
                    // progress_bar and tv_loading are only checked for presence; neither is kept
                    // in the binding.
                    if (ViewFinder.findChildViewById<ProgressBar>(view, R.id.progress_bar) != null) {
                        missingId = R.id.loading_layout
                        val loadingLayout: LinearLayout? = ViewFinder.findChildViewById<LinearLayout>(view, R.id.loading_layout)
                        if (loadingLayout != null) {
                            missingId = R.id.tv_loading
                            if (ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.tv_loading) != null) {
                                val root = view as ConstraintLayout
                                _binding = FragmentKycPassportBinding(root, qrCode, button, includeCard, loadingLayout)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a check above fails. For example, if include_card is absent, missingId
        // was last set to R.id.include_card, so that resource name is reported.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()

        val binding = this.binding
        // Runs on every resume, so the card styling and text are re-applied after returning from
        // another screen.
        binding.includeCard.cardContainer.setBackgroundResource(R.drawable.green_rounded_8)
        binding.includeCard.statusText.setVisible()

        // The contact number with spaces removed, e.g. "+65 8000 0000" becomes "+6580000000"; it
        // is null if no user is stored.
        val currentUserMuid =
            if (navArgs.isFlightJourney) PrefManager.user?.fullContactNumber?.replace(
                " ",
                ""
            ) else PrefManager.remittanceUser?.fullContactNumber?.replace(" ", "")
        // If neither a user nor a card is stored, null equals null here, but the next check then
        // skips because the digits are null.
        if (currentUserMuid == getNetsCardInfo()?.muId) {
            if (!getNetsCardInfo()?.lastLourDigits.isNullOrEmpty()) {
                binding.includeCard.cardNumber.text =
                    "${getNetsCardInfo()?.bankShortName} (****${getNetsCardInfo()?.lastLourDigits})"
                binding.includeCard.expiryText.text = "Valid Until " + getNetsCardInfo()?.expiry
            }
        }

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBackHandler(binding.qrCode.d as LinearLayoutCompat)
        (binding.qrCode.a as ConstraintLayout).backgroundTintList = ContextColors.getColorStateList(requireContext(), R.color.bg_dynamic)
        (binding.qrCode.b as AppCompatImageView).imageTintList = ContextColors.getColorStateList(requireContext(), R.color.text_dynamic)
        (binding.qrCode.h as AppCompatTextView).setTextColorRes(R.color.text_dynamic)
        (binding.qrCode.h as AppCompatTextView).text = getString(R.string.upi_success)
        (binding.qrCode.f as AppCompatTextView).setTextColorRes(R.color.text_dynamic)
        (binding.qrCode.c as AppCompatImageView).imageTintList = ContextColors.getColorStateList(requireContext(), R.color.text_dynamic)
        // All four views share onClick, which tells them apart by view id.
        setOnClickListenerForAll(listOf(binding.qrCode.d as LinearLayoutCompat, binding.button.button, binding.qrCode.f as AppCompatTextView, binding.qrCode.c as AppCompatImageView), this)

        // The button pays the booking with the card (onClick).
        binding.button.button.text = getString(R.string.pay_now)

        viewModel.refundLiveData.observe(viewLifecycleOwner){
            // Only an explicit true starts deregistration; false and null are ignored.
            if(it == true){
                deregister()
            }
        }
        // The backend's answer to the debit (DebitResultCallback sets netsDebitBody).
        viewModel.netsDebitLiveData.observe(viewLifecycleOwner) { FragmentStateObserver(12, this).invoke(it) }
    }
    override fun onClick(view: View?) {
        val id = view?.id
        when(id){
            (binding.qrCode.d as LinearLayoutCompat).id -> {
                // Clears refundTrigger before leaving through handleDeepLink.
                viewModel.refundTrigger.value = null
                getNavController()?.apply {
                    handleDeepLink(requireActivity())
                }
            }
            (binding.qrCode.f as AppCompatTextView).id, (binding.qrCode.c as AppCompatImageView).id -> {
                getNavController()?.navigate(R.id.psaModeFragment)
            }
            binding.button.button.id -> {
                // The total price text for navArgs.ticketingList is parsed as a Float and
                // reformatted by formatPriceAsDigits before it goes to Debit.
                val amount = formatPriceAsDigits(sharedViewModel.getTotalPriceText(navArgs.ticketingList).toFloat())
                var nofDebit = Debit(amount)
                try {
                    // The loading layout stays visible until showPaymentResult hides it. The catch
                    // only covers an exception thrown synchronously by invoke.
                    _binding?.loadingLayout?.setVisible()
                    nofDebit.invoke(DebitResultCallback(10, this))
                } catch (ex: Exception) {
                    Log.d("debit","debit exception "+ex.message)
                    _binding?.loadingLayout?.setGone()
                }
            }
        }
    }

    private fun getNetsCardInfo(): NetsCardInfoItems? {
        // This is re-read from PrefManager on each call, so onResume always sees the currently
        // stored card.
        return if (navArgs.isFlightJourney) PrefManager.netsCard else PrefManager.remittanceNetsCard
    }

    /**
     * A charged NETS debit (FragmentStateObserver kind 12): the payment is recorded as pending or
     * not, and the ticket status screen opens.
     */
    fun showPaymentResult(isPending: Boolean) {
        // Stored on the shared view model, so the value outlasts this fragment.
        viewModel.isPaymentPending = isPending
        _binding?.loadingLayout?.setGone()
        getNavController()?.navigate(
            R.id.paymentPendingFragment,
            Bundle().apply {
                // The status screen's other look is a refused transfer; a charged debit, done or
                // pending, is not one.
                putBoolean("isPending", true)
                // Both flags are false when this fragment opens the status screen.
                putBoolean("isFromHome", false)
                putBoolean("isFromPaynow", false)
            },
            null
        )
    }

    fun deregister() {
        // Loading is shown and refundTrigger is cleared before the Deregistration request is sent.
        _binding?.loadingLayout?.setVisible()
        viewModel.refundTrigger.value = null
        val nofDeregistrationRequest = Deregistration()
        try {
            nofDeregistrationRequest.invoke(MultiCallback(7, this))
        } catch (e: java.lang.Exception) {
            // Only a synchronous failure lands here; the loading layout is hidden again so the
            // screen stays usable.
            Log.d("deregistration","deregistration exception "+e.message)
            _binding?.loadingLayout?.setGone()
        }
    }

}
