/*
 * Shows a bottom sheet with the full details of the remittance held in the shared view model's
 * selectedRemittance. onCreateView inflates the layout, checks that every expected view exists and
 * wraps the needed ones in a FormBinding; if any is missing it throws. onViewCreated then makes
 * this fragment the click listener for three views. Each onResume refreshes all text, images and
 * visibility from the current selectedRemittance. onClick closes the sheet, opens the receipt
 * screen or copies the remit id.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.utils.remittanceReceiptDownloaded
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as gone
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.gozayaan.hometown.utils.setTextViewStartDrawable
import android.gozayaan.hometown.utils.show
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.ActionOnlyNavDirections
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as DrawableHelper
import views.ViewFinder as ViewFinder
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.hometown.support.BaseBottomSheetFragment
import viewbinding.FormBinding
import app.viewmodel.RemittanceKycViewModel

class RemittanceTransactionFullDetailsBottomSheetFragment :
    BaseBottomSheetFragment(),
    View.OnClickListener {
    /**
     * sharedStateViewModel scopes this view model to the host activity, so selectedRemittance is
     * whatever other screens there have set; this fragment only reads it.
     */
    private val viewModel: RemittanceKycViewModel by sharedStateViewModel()

    /**
     * Set only by onCreateView. onViewCreated, onResume and onClick dereference it with !!, so
     * they rely on onCreateView having returned normally.
     */
    private var binding: FormBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(
            R.layout.fragment_remittance_transaction_full_details_bottom_sheet,
            container,
            false
        )
        // Each required view is looked up in turn; the first missing one is reported below.
        var missingId = R.id.btn_download_receipt
        // Every lookup that fails does return@bind, which skips the rest of the block and falls
        // through to the throw below. missingId always holds the id that was being looked up.
        run bind@{
            val btnDownloadReceipt = ViewFinder.findChildView(view, missingId) as MaterialButton? ?: return@bind
            missingId = R.id.cl_transaction_details
            // The result is thrown away. The call only proves the view exists, and several lookups
            // below do the same.
            ViewFinder.findChildView(view, missingId) as ConstraintLayout? ?: return@bind
            missingId = R.id.divider
            ViewFinder.findChildView<View>(view, missingId) ?: return@bind
            missingId = R.id.iv_close
            val ivClose = ViewFinder.findChildView(view, missingId) as AppCompatImageView? ?: return@bind
            missingId = R.id.iv_payment_gateway
            val ivPaymentGateway = ViewFinder.findChildView(view, missingId) as AppCompatImageView? ?: return@bind
            missingId = R.id.tv_bank_name
            val tvBankName = ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_conversion_rate
            val tvConversionRate = ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_label_converted_amount
            ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_label_original_amount
            ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_label_paid_via
            ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_paid_via
            val tvPaidVia = ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_label_receiver
            ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_label_remit_id
            ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_label_sent_to
            ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_label_total
            ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_converted_amount
            val tvConvertedAmount = ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_original_amount
            val tvOriginalAmount = ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_receiver_account
            val tvReceiverAccount = ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_receiver_title
            ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_remit_id
            val tvRemitId = ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = R.id.tv_transfer_title
            val tvTransferTitle = ViewFinder.findChildView(view, missingId) as AppCompatTextView? ?: return@bind
            // Reached only when all 21 lookups succeed. The root must really be a
            // NestedScrollView, or the cast throws ClassCastException.
            binding = FormBinding(
                view as NestedScrollView,
                btnDownloadReceipt,
                ivClose,
                ivPaymentGateway,
                tvBankName,
                tvConversionRate,
                tvPaidVia,
                tvConvertedAmount,
                tvOriginalAmount,
                tvReceiverAccount,
                tvRemitId,
                tvTransferTitle
            )
            // run is inline, so this return leaves onCreateView itself, not just the lambda, and
            // the throw is skipped.
            return view
        }
        // getResourceName gives the full package:type/entry name of the first id that was not
        // found.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * Runs on every resume, not just once, so changes to selectedRemittance made while the sheet
     * was hidden show up when it returns.
     */
    override fun onResume() {
        super.onResume()
        binding!!.apply {
            // If selectedRemittance or disbursement is null, gateway is null and the final else
            // branch runs.
            val gateway = viewModel.selectedRemittance?.disbursement?.gateway
            // Gateways are matched by exact string. Any other wallet (Upay, TAP) shows its number,
            // as bKash does, without bKash's logo.
            val isBkash = gateway == "BKASH"

            val subtitle: TextView = this.subtitle
            // These are local typed aliases of binding properties. A property of another view type
            // would throw ClassCastException here.
            val picker = this.picker as AppCompatTextView

            if (isBkash) {
                setTextViewStartDrawable(picker, DrawableHelper.getDrawable(requireContext(), R.drawable.bkash_logo_icon))
                picker.text = viewModel.selectedRemittance?.disbursement?.wallet
                subtitle.gone()
            } else if (gateway == "BANK_TRANSFER") {
                setTextViewStartDrawable(picker, DrawableHelper.getDrawable(requireContext(), R.drawable.bank_transfer_logo))
                // For example, account "123" gives "A/C : 123". A null account is interpolated as
                // the text "null".
                picker.text = "A/C : ${viewModel.selectedRemittance?.disbursement?.account}"
                subtitle.show()
                // Only the bank-transfer branch shows subtitle, and it fills it with the bank
                // name. The other two branches hide it.
                subtitle.text = viewModel.selectedRemittance?.disbursement?.bank
            } else {
                // This branch sets no start drawable, unlike the two above.
                picker.text = viewModel.selectedRemittance?.disbursement?.wallet
                subtitle.gone()
            }

            // This reads the collection side of the remittance, which is separate from the
            // disbursement gateway used above.
            val paymentGateway = viewModel.selectedRemittance?.collection?.gateway

            val title: AppCompatTextView = this.title as AppCompatTextView
            val list: AppCompatImageView = this.list as AppCompatImageView

            // Both views are shown before the when. An unknown or null collection gateway then
            // hides them again, so a previous resume never leaves them visible.
            title.show()
            list.show()
            when (paymentGateway) {
                "BANK_TRANSFER" -> list.setImageResource(R.drawable.bank_with_linear_bg)
                "NETSCLICK" -> list.setImageResource(R.drawable.ic_netscliick_green)
                "HITPAY" -> list.setImageResource(R.drawable.ic_hit_pay)
                else -> {
                    title.gone()
                    list.gone()
                }
            }
            // Uses the disbursement name as the format argument. A null name is passed through to
            // getString as is.
            binding?.caption?.text =
                getString(R.string.remittance_transfer_conversion_title, viewModel.selectedRemittance?.disbursement?.name)
            // The arguments go in the order source currency, the literal "1", target currency and
            // rate, so the text states the rate for one unit of the source currency. It has its own
            // row (root holds tv_conversion_rate); the bank name stays in subtitle.
            (binding?.root as TextView?)?.text = getString(
                R.string.currency_conversion_details,
                viewModel.selectedRemittance?.fromCurrency,
                "1",
                viewModel.selectedRemittance?.toCurrency,
                viewModel.selectedRemittance?.displayRate.toString()
            )
            (binding?.footer as TextView?)?.text = viewModel.selectedRemittance?.formattedConvertedAmountWithCurrencyText

            (binding?.calendar as TextView?)?.text = viewModel.selectedRemittance?.formattedOriginalAmountWithCurrency

            (binding?.icon as TextView?)?.text = viewModel.selectedRemittance?.remitId
            // The receipt can be downloaded only once it exists and the user has acknowledged the transfer.
            (binding?.container as View?)?.let { setEnabledWithAlpha(it,
                viewModel.selectedRemittance?.receiptPdfLink?.isNotEmpty() == true &&
                        viewModel.selectedRemittance?.userAcknowledgementStatus == "YES"
            ) }
        }
    }

    /**
     * Runs after onCreateView and before onResume, so binding is already set when the listeners
     * are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            // These are the three views that onClick tells apart: container opens the receipt,
            // icon copies the remit id and header closes the sheet.
            setOnClickListenerForAll(
                listOf(this.container as View, this.icon as View, this.header as View),
                this@RemittanceTransactionFullDetailsBottomSheetFragment
            )
        }
    }

    override fun onClick(v: View?) {
        val currentBinding = binding!!
        // Matches by view id. A null v, or a view not in the list, matches no branch and does
        // nothing.
        when (v?.id) {
            (currentBinding.header as View).id -> dismiss()
            (currentBinding.container as View).id -> {
                // The analytics event is sent with empty Properties before navigating.
                remittanceReceiptDownloaded(Properties())
                // If getNavController() returns null, the safe call skips navigation, but the
                // analytics event has already been sent. ActionOnlyNavDirections passes no
                // arguments.
                getNavController()?.navigate(ActionOnlyNavDirections(R.id.action_global_to_poaEcomWebFragment))
            }
            (currentBinding.icon as View).id -> {
                val icon = currentBinding.icon as AppCompatTextView
                // Copies whatever text the view shows, which onResume set to remitId.
                requireContext().copyToClipboard(icon.text.toString())
                // The tint and the end-drawable change below mark the copy visually. Nothing in
                // this fragment undoes them.
                icon.setCompoundDrawableTintList(
                    ContextColors.getColorStateList(
                        requireContext(),
                        R.color.shade_0
                    )
                )
                setTextViewEndDrawable(icon, 
                    DrawableHelper.getDrawable(
                        requireContext(), R.drawable.ic_copy_white
                    )
                )
            }
        }
    }

}
