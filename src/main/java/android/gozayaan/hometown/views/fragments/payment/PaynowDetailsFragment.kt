package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.AmountFormatUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.getRegionCurrencyCode
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.fragment.navArgs
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.RemittanceKycViewModel
import com.google.android.material.button.MaterialButton
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

/**
 * PayNow: how to pay the created HitPay payment with a banking app. The QR code of the payment
 * (QrCodeViewBottomSheetFragment) is scanned or saved, or the payment page is opened; a screenshot
 * of the transfer can be uploaded as proof instead.
 */
class PaynowDetailsFragment : BaseFragment(), View.OnClickListener {

    private val args by navArgs<PaynowDetailsFragmentArgs>()
    private val bookingViewModel: BookingViewModel by sharedStateViewModel()
    private val flightViewModel: FlightBookingViewModel by sharedStateViewModel()
    private val remittanceViewModel: RemittanceKycViewModel by sharedStateViewModel()

    private var backButton: View? = null
    private var showQrButton: MaterialButton? = null
    private var openPageButton: MaterialButton? = null
    private var uploadProofButton: MaterialButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("PaynowDetailsFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_paynow_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton = view.findViewById(R.id.back_button)
        showQrButton = view.findViewById(R.id.btn_show_qr)
        openPageButton = view.findViewById(R.id.btn_open_payment_page)
        uploadProofButton = view.findViewById(R.id.btn_upload_proof)

        // The amount of a flight payment, or the payable of the remittance being collected.
        view.findViewById<TextView>(R.id.tv_amount).text =
            getString(
                R.string.paynow_amount,
                if (args.isFromRemittance) remittanceViewModel.createResult?.payableAmountWithCurrencyText
                else "${getRegionCurrencyCode()} ${AmountFormatUtils.formatAmountRoundedEnglish(flightViewModel.getTotalPriceText(args.ticketingList))}"
            )
        // Without a flight payment page (a remittance collection) only the QR code is offered.
        openPageButton!!.visibility =
            if (!args.isFromRemittance && bookingViewModel.paymentResult?.url != null) View.VISIBLE else View.GONE

        setOnClickListenerForAll(listOfNotNull(backButton, showQrButton, openPageButton, uploadProofButton), this)
        registerBackHandler(backButton!!)
    }

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), R.color.white)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backButton = null
        showQrButton = null
        openPageButton = null
        uploadProofButton = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            backButton?.id -> getNavController()?.handleDeepLink(requireActivity())

            showQrButton?.id -> getNavController()?.navigate(
                R.id.action_paynowDetailsFragment_to_qrCodeViewBottomSheetFragment,
                bundleOf("isFromRemittance" to args.isFromRemittance)
            )

            openPageButton?.id -> getNavController()?.navigate(R.id.paymentWebFragment)

            uploadProofButton?.id -> getNavController()?.navigate(
                R.id.paymentProofUploadFragment,
                bundleOf(
                    "invoiceId" to (args.ticketingList?.invoice?.invoiceId
                        ?: bookingViewModel.paymentResult?.invoiceId
                        ?: bookingViewModel.bookingResult?.invoiceId ?: ""),
                    "isFromPaynow" to true,
                    "isFromRemittance" to args.isFromRemittance,
                )
            )
        }
    }
}
