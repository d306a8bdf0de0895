/*
 * Shows bank transfer payment instructions for either a remittance or a flight booking, and the
 * isFromRemittance navigation argument picks which view model supplies the data. onCreateView
 * inflates the layout and looks up the required child views in turn, then builds the binding or
 * throws if one is absent. onViewCreated fills the amount labels and the adapter from the shared
 * view models and sends three views' clicks to this fragment. onClick routes by view id: the
 * submit button logs two analytics events and moves on with the invoice id, the guidelines label
 * opens a video screen, and qrCodeView's d view runs handleDeepLink. Every later callback reads
 * binding, so they all rely on onCreateView having returned normally.
 */
package android.gozayaan.hometown.views.fragments.payment

import app.ticket.TicketAdapter
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.utils.bankTransferCompletedEvent
import android.gozayaan.hometown.data.utils.bankTransferGuidelineVideoOpenedEvent
import android.gozayaan.hometown.data.utils.bankTransferProofSubmitInitiatedEvent
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.getRegionCurrencyCode
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import androidx.core.content.ContextCompat as ContextColors
import databinding.DayItemBinding
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import views.ViewFinder as ViewBindingUtils
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel

class BankTransferInstructionFragment : RemittanceBaseFragment(), View.OnClickListener {
    /**
     * Assigned only after every lookup in onCreateView succeeds; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DayItemBinding
    /**
     * Koin's sharedStateViewModel takes the instance from the host activity's scope, so values set
     * by earlier payment screens are readable here.
     */
    private val paymentViewModel by sharedStateViewModel<BookingViewModel>()
    private val flightViewModel by sharedStateViewModel<FlightBookingViewModel>()
    private val navArgs: BankTransferInstructionFragmentArgs by navArgs()
    /**
     * Starts with empty values; onViewCreated then calls update with the booking or remittance
     * details.
     */
    private val adapter = TicketAdapter().apply {
        primaryValue = ""
        items = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName(BankTransferInstructionFragment::class.java.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated unattached, because a Fragment returns its view and the framework attaches it.
        val view = inflater.inflate(2131558472, container, false)
        // Each step sets missingId before its lookup. When a lookup returns null, return@run
        // leaves the block, and the throw below reports the id that failed.
        var missingId = 2131362148
        // Binds the layout; the id of the first missing view is reported below
        run {
            val submitButton = ViewBindingUtils.findChildViewById<AppCompatButton>(view, 2131362148) ?: return@run
            missingId = 2131362365
            val qrCodeRoot = ViewBindingUtils.findChildViewById<View>(view, 2131362365) ?: return@run
            val qrCodeView = c_2.a(qrCodeRoot)
            missingId = 2131362417
            // Some lookups only check that a view exists; the result is not kept in the binding.
            ViewBindingUtils.findChildViewById<View>(view, 2131362417) ?: return@run
            missingId = 2131362505
            ViewBindingUtils.findChildViewById<View>(view, 2131362505) ?: return@run
            missingId = 2131362793
            ViewBindingUtils.findChildViewById<View>(view, 2131362793) ?: return@run
            missingId = 2131362799
            ViewBindingUtils.findChildViewById<View>(view, 2131362799) ?: return@run
            missingId = 2131362801
            ViewBindingUtils.findChildViewById<View>(view, 2131362801) ?: return@run
            missingId = 2131363096
            val recyclerView = ViewBindingUtils.findChildViewById<RecyclerView>(view, 2131363096) ?: return@run
            missingId = 2131363330
            ViewBindingUtils.findChildViewById<View>(view, 2131363330) ?: return@run
            missingId = 2131363475
            val amountConverted = ViewBindingUtils.findChildViewById<AppCompatTextView>(view, 2131363475) ?: return@run
            missingId = 2131363510
            val guidelinesVideo = ViewBindingUtils.findChildViewById<AppCompatTextView>(view, 2131363510) ?: return@run
            missingId = 2131363782
            val amount = ViewBindingUtils.findChildViewById<AppCompatTextView>(view, 2131363782) ?: return@run
            missingId = 2131363783
            ViewBindingUtils.findChildViewById<View>(view, 2131363783) ?: return@run
            missingId = 2131363784
            ViewBindingUtils.findChildViewById<View>(view, 2131363784) ?: return@run
            missingId = 2131363881
            ViewBindingUtils.findChildViewById<View>(view, 2131363881) ?: return@run
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            val root = view as ConstraintLayout
            binding = DayItemBinding(
                root, submitButton, qrCodeView, recyclerView, amountConverted, guidelinesVideo, amount
            )
            // Returning here skips the throw, so control reaches the line after run only when a
            // lookup failed.
            return root
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once, so the bar colours come back after returning from
        // the next screen or the video screen.
        setSystemBarColors(requireActivity(), R.color.ravenBlack)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The RecyclerView's size is marked fixed so that adapter content changes do not trigger a
        // relayout of the list itself.
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.adapter = adapter

        val bankTransferArgs = navArgs

        // For a remittance, the payable amount is already formatted. If createResult or its amount
        // is null, both labels keep their layout text.
        if (bankTransferArgs.isFromRemittance) {
            viewModel.createResult?.formattedPayableAmount?.let {
                binding.bankTransferAmount.text = "$it ${getRegionCurrencyCode()}"
                binding.bankTransferAmountConverted.text = "${getRegionCurrencyCode()} $it"
            }
        } else {
            // For a flight, the labels are set only if a flight is selected. The amount is the
            // rounded-up total price when canPayInFull(null) is true, otherwise the partial
            // payment amount. It is turned into a string, formatted, and then shown with the
            // currency code after it in one label and before it in the other.
            flightViewModel.selectedFlight.value?.let {
                val value = AmountFormatUtils.formatAmountRoundedEnglish(
                    amount = (if (flightViewModel.canPayInFull(null)) {
                        flightViewModel.selectedFlight.value?.ceilTotalPrice
                    } else flightViewModel.partialPaymentAmount).toString()
                )
                binding.bankTransferAmount.text = "$value ${getRegionCurrencyCode()}"
                binding.bankTransferAmountConverted.text = "${getRegionCurrencyCode()} $value"
            }
        }

        // Remittances pass the remit id and request a footer; flights pass the booking id. A
        // missing id becomes an empty string. Details come from the gateway keyed "BANK_TRANSFER"
        // and are null when no such gateway is found.
        if (bankTransferArgs.isFromRemittance) {
            adapter.update(
                hasFooter = true,
                items = viewModel.createResult?.remitId ?: "",
                details = viewModel.findActiveGateway("BANK_TRANSFER")?.details
            )
        } else {
            adapter.update(
                bookingId = bankTransferArgs.bookingId ?: "",
                details = paymentViewModel.findGatewayItem("BANK_TRANSFER")?.details
            )
        }

        // Tints two of qrCodeView's views from colour resources, hides two others and sets the
        // text and colour of one more.
        with(binding.qrCodeView) {
            b.setImageTintList(
                ContextColors.getColorStateList(
                    requireContext(), R.color.gz_night_sky
                )
            )
            a.setBackgroundTintList(
                ContextColors.getColorStateList(
                    requireContext(), R.color.ravenBlack
                )
            )
            c.setGone()
            f.setGone()
            h.setTextColorRes(R.color.gz_night_sky)
            h.text = getString(2132017229)

            // The fragment is the single listener for all three views, and onClick tells them
            // apart by id.
            setOnClickListenerForAll(
                listOf(binding.bankTransferGuidelinesVideo, binding.submitButton, d),
                this@BankTransferInstructionFragment
            )
        }
        // The same d view that handles clicks here is also handed to the base class's back
        // handling.
        registerBackHandler(binding.qrCodeView.d)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the click is ignored.
        val btnId = v?.id
        when (btnId) {
            binding.qrCodeView.d.id -> getNavController()?.let {
                it.handleDeepLink(requireActivity())
            }

            binding.submitButton.id -> {
                // Both events are logged with empty Properties, completed first and then
                // proof-submit-initiated.
                bankTransferCompletedEvent(Properties())
                bankTransferProofSubmitInitiatedEvent(Properties())

                // If getNavController returns null, nothing navigates, but the two events above
                // have already been logged.
                getNavController()?.apply {
                    // The bundle keys must match the destination's argument names. From this
                    // screen isFromPaynow is always false, and isFromRemittance is passed through
                    // unchanged.
                    navigate(
                        R.id.action_bankTransferInstructionFragment_to_illustrateFragment,
                        bundleOf(
                            "invoiceId" to navArgs.invoiceId,
                            "isFromPaynow" to false,
                            "isFromRemittance" to navArgs.isFromRemittance
                        )
                    )
                }

            }

            binding.bankTransferGuidelinesVideo.id -> {
                // The event is logged before navigation, so it is recorded even when no nav
                // controller is found.
                bankTransferGuidelineVideoOpenedEvent(Properties())
                getNavController()?.apply {
                    // The title is read from string resources while the fragment is attached, then
                    // handed to the video screen with a fixed video id.
                    val title = getString(2132017972)
                    navigate(
                        R.id.action_bankTransferInstructionFragment_to_youtubeVideo, bundleOf(
                            "videoId" to "Dlx9Q_Iw6EA",
                            "videoTitle" to title,
                        )
                    )
                }
            }

        }
    }

}
