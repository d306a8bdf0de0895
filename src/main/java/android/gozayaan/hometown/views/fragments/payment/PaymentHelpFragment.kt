@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.PaymentHelpFragmentSource
import android.gozayaan.hometown.data.models.payment.CreatePaymentBody
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.navArgs
import app.databinding.wrapper.ButtonBinding
import app.navigation.actions.BankTransferInstructionFragmentAction
import app.navigation.actions.ErrorFragmentAction
import app.payment.FunctionObserver
import app.ui.player.YouTubeVideoLoader
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import com.google.android.material.button.MaterialButton
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.uxcam.UXCam
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.scope.emptyState

/**
 * Explains the chosen way of paying, with a help video, before the payment starts. Continue pays
 * by card (a CHECKOUT page), PayNow or FIUU (their pages), or opens the bank-transfer
 * instructions; the payment page opens once the payment is created (FragmentStateObserver kind
 * 14).
 */
class PaymentHelpFragment : BaseFragment(), View.OnClickListener {

    private val args by navArgs<PaymentHelpFragmentArgs>()

    /** Both view models are the activity's, shared with the other booking screens. */
    val viewModel: BookingViewModel by run {
        val activityProvider = PaymentHelpFragmentActivityProvider(this)
        createViewModelLazy(
            BookingViewModel::class,
            PaymentHelpFragmentBookingViewModelStoreProvider(activityProvider),
            factoryProducer = PaymentHelpFragmentBookingViewModelCreator(activityProvider, emptyState(), getKoinScope())
        )
    }
    val flightViewModel: FlightBookingViewModel by run {
        val activityProvider = PaymentHelpFragmentFlightActivityProvider(this)
        createViewModelLazy(
            FlightBookingViewModel::class,
            PaymentHelpFragmentFlightStoreProvider(activityProvider),
            factoryProducer = PaymentHelpFragmentFlightViewModelCreator(activityProvider, emptyState(), getKoinScope())
        )
    }

    /** The screen's views, found once in onCreateView. */
    class PaymentHelpViews(
        val root: View,
        val backButton: View,
        val titleText: TextView,
        val descriptionText: TextView,
        val playerView: YouTubePlayerView,
        val buttonLayout: ButtonBinding,
        val progressBar: ProgressBar,
    )

    var binding: PaymentHelpViews? = null

    /** The help video for the chosen way of paying; the app has none for the others. */
    val videoId: String
        get() = when (args.source) {
            PaymentHelpFragmentSource.FROM_BANK_TRANSFER -> "Dlx9Q_Iw6EA"
            PaymentHelpFragmentSource.FROM_PAYNOW -> "0RutXLID9q0"
            else -> ""
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("PaymentHelpFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_payment_help, container, false)
        binding = PaymentHelpViews(
            view,
            view.findViewById(R.id.back_button),
            view.findViewById(R.id.tv_title),
            view.findViewById(R.id.tv_description),
            view.findViewById(R.id.youtube_player_view),
            ButtonBinding(27, view.findViewById<MaterialButton>(R.id.continue_button)),
            view.findViewById(R.id.progressBar),
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.progressBar.hide()
        val (title, description) = when (args.source) {
            PaymentHelpFragmentSource.FROM_BANK_TRANSFER -> R.string.payment_help_bank_transfer_title to R.string.payment_help_bank_transfer_description
            PaymentHelpFragmentSource.FROM_PAYNOW -> R.string.payment_help_paynow_title to R.string.payment_help_paynow_description
            else -> R.string.payment_help_card_title to R.string.payment_help_card_description
        }
        binding.titleText.text = getString(title)
        binding.descriptionText.text = getString(description)
        (binding.buttonLayout.button as MaterialButton).text = getString(R.string.continue_)

        viewLifecycleOwner.lifecycle.addObserver(binding.playerView)
        if (videoId.isEmpty()) binding.playerView.hide()
        else binding.playerView.addYouTubePlayerListener(YouTubeVideoLoader(this, 2))

        setOnClickListenerForAll(listOf(binding.backButton, binding.buttonLayout.button as View), this)
        registerBackHandler(binding.backButton)

        // The created payment opens its page; errors go to the error screen (kind 14).
        viewModel.createPaymentLiveData.observe(viewLifecycleOwner, FunctionObserver(0, FragmentStateObserver(14, this)))

        // "Try again" on the error screen starts the payment again.
        setFragmentResultListener("payment_initiate_again") { _, result ->
            if (result.getBoolean("payment_initiate_again_key")) this.binding!!.buttonLayout.button.performClick()
        }
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // A payment started here is not started again when the screen comes back (the app merely
        // paused keeps it, to show its answer).
        viewModel.createPaymentBody.value = null
    }

    override fun onClick(v: View?) {
        val binding = binding ?: return
        when (v?.id) {
            binding.backButton.id -> getNavController()?.handleDeepLink(requireActivity())

            binding.buttonLayout.button.id -> {
                // Learn more and the bar's help on the gateway list open this screen without the
                // ticket being paid; the gateway list under it holds it.
                val ticket = args.ticketingList ?: getNavController()?.previousBackStackEntry?.arguments
                    ?.let { FlightPaymentGatewayOptionFragmentArgs.fromBundle(it).ticketingList }
                val invoiceId = ticket?.invoice?.invoiceId ?: viewModel.bookingResult?.invoiceId
                when (args.source) {
                    PaymentHelpFragmentSource.FROM_BANK_TRANSFER -> getNavController()?.navigate(
                        BankTransferInstructionFragmentAction(
                            ticket?.bookingID ?: viewModel.bookingResult?.bookingId ?: "",
                            invoiceId ?: "",
                            false
                        )
                    )

                    PaymentHelpFragmentSource.FROM_NETS -> getNavController()?.navigate(R.id.action_global_netsLinkFragment)

                    else -> {
                        if (!utils.isNetworkAvailable()) {
                            showErrorFragment(ErrorFragmentType.NO_INTERNET)
                            return
                        }
                        val (gateway, method) = when (args.source) {
                            PaymentHelpFragmentSource.FROM_PAYNOW -> "HITPAY" to "INTERNET_BANKING"
                            PaymentHelpFragmentSource.FROM_FIUU -> "FIUU" to "INTERNET_BANKING"
                            else -> "CHECKOUT" to "CARDS"
                        }
                        viewModel.createPaymentBody.value = CreatePaymentBody(
                            amount = flightViewModel.getTotalPriceText(ticket),
                            invoice = invoiceId,
                            paymentMethod = method,
                            gateWay = gateway,
                        )
                    }
                }
            }
        }
    }

    fun showErrorFragment(type: ErrorFragmentType) {
        getNavController()?.navigate(ErrorFragmentAction(ErrorFragmentOrigin.PAYMENT_INITIATE, type))
    }
}
