/*
 * Shows one remittance picked from History: its recipient, its collection and disbursement
 * gateways, its amounts and its remit ID, with actions to go back, open My Remittances, copy the
 * ID, clear the selection or go on to payment. onCreateView looks up each required child view,
 * failing at the first one missing, and stores them in binding. onViewCreated and onClick read
 * binding with !!, so they rely on onCreateView having run first. Every screen value comes from
 * viewModel.selectedRemittance, redrawn by refreshScreen on each resume and after a clear. onClick
 * changes that shared view-model state before it navigates.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateResult
import android.gozayaan.hometown.utils.copyToClipboard
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setTextViewEndDrawable
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import databinding.AirportInfoBinding
import androidx.core.content.ContextCompat as DrawableHelper
import androidx.core.content.ContextCompat as ContextColors
import views.ViewFinder as ChildViewFinder
/**
 * The fragment is its own click listener, so one onClick serves every registered view and tells
 * them apart by view id.
 */
class RemittanceHistoryStatusCollectionInitiateFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Null until onCreateView assigns it; onViewCreated, onClick and refreshScreen dereference it
     * with !!, so calling them before that throws NullPointerException.
     */
    var binding: AirportInfoBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        val view = inflater.inflate(R.layout.airport_info, container, false)

        // Fails on the first required child view that the inflated layout lacks
        fun missingView(id: Int): Nothing {
            // getResourceName gives the full "package:type/entry" name, so the error names the
            // exact id the layout lacks.
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // Each lookup casts with "as T?", so an absent view becomes null and reaches missingView,
        // while a view of another type throws ClassCastException instead.
        val clearButton = ChildViewFinder.findChildViewById(view, R.id.clearButton) as MaterialButton?
            ?: missingView(R.id.clearButton)
        val actionButton = ChildViewFinder.findChildViewById(view, R.id.actionButton) as MaterialButton?
            ?: missingView(R.id.actionButton)
        // Lookups whose result is thrown away only check that the view exists; the binding
        // constructor takes none of them.
        ChildViewFinder.findChildViewById(view, R.id.contentLayout) as ConstraintLayout?
            ?: missingView(R.id.contentLayout)
        val qrCodeView = ChildViewFinder.findChildViewById<View>(view, R.id.qrCode)
            ?: missingView(R.id.qrCode)
        // The raw qrCode view is wrapped by c_2.a, and that wrapper, not the view, goes into the
        // binding; its members a, b, c, d and f are cast below.
        val qrCode = c_2.a(qrCodeView)
        ChildViewFinder.findChildViewById<View>(view, R.id.dividerTop)
            ?: missingView(R.id.dividerTop)
        ChildViewFinder.findChildViewById<View>(view, R.id.dividerBottom)
            ?: missingView(R.id.dividerBottom)
        val gatewayIcon = ChildViewFinder.findChildViewById(view, R.id.gatewayIcon) as AppCompatImageView?
            ?: missingView(R.id.gatewayIcon)
        val logoImage = ChildViewFinder.findChildViewById(view, R.id.logoImage) as AppCompatImageView?
            ?: missingView(R.id.logoImage)
        ChildViewFinder.findChildViewById(view, R.id.statusImage) as AppCompatImageView?
            ?: missingView(R.id.statusImage)
        val convertedAmountText =
            ChildViewFinder.findChildViewById(view, R.id.convertedAmountText) as AppCompatTextView?
                ?: missingView(R.id.convertedAmountText)
        ChildViewFinder.findChildViewById(view, R.id.convertedAmountLabel) as AppCompatTextView?
            ?: missingView(R.id.convertedAmountLabel)
        val gatewayLabel = ChildViewFinder.findChildViewById(view, R.id.gatewayLabel) as AppCompatTextView?
            ?: missingView(R.id.gatewayLabel)
        ChildViewFinder.findChildViewById(view, R.id.gatewayTitle) as AppCompatTextView?
            ?: missingView(R.id.gatewayTitle)
        ChildViewFinder.findChildViewById(view, R.id.headerText) as AppCompatTextView?
            ?: missingView(R.id.headerText)
        val nameText = ChildViewFinder.findChildViewById(view, R.id.nameText) as AppCompatTextView?
            ?: missingView(R.id.nameText)
        val bankNameText = ChildViewFinder.findChildViewById(view, R.id.bankNameText) as AppCompatTextView?
            ?: missingView(R.id.bankNameText)
        ChildViewFinder.findChildViewById(view, R.id.originalAmountLabel) as AppCompatTextView?
            ?: missingView(R.id.originalAmountLabel)
        val originalAmountText =
            ChildViewFinder.findChildViewById(view, R.id.originalAmountText) as AppCompatTextView?
                ?: missingView(R.id.originalAmountText)
        val accountText = ChildViewFinder.findChildViewById(view, R.id.accountText) as AppCompatTextView?
            ?: missingView(R.id.accountText)
        val remitIdText = ChildViewFinder.findChildViewById(view, R.id.remitIdText) as AppCompatTextView?
            ?: missingView(R.id.remitIdText)
        ChildViewFinder.findChildViewById(view, R.id.remitIdLabel) as AppCompatTextView?
            ?: missingView(R.id.remitIdLabel)
        ChildViewFinder.findChildViewById(view, R.id.statusText) as AppCompatTextView?
            ?: missingView(R.id.statusText)

        // Assumes the root of airport_info is a ConstraintLayout; any other root type throws
        // ClassCastException here.
        val layout = view as ConstraintLayout
        // Arguments are positional, so their order must match the AirportInfoBinding constructor
        // exactly.
        binding = AirportInfoBinding(
            layout, clearButton, actionButton, qrCode, gatewayIcon, logoImage,
            convertedAmountText, gatewayLabel, nameText, bankNameText,
            originalAmountText, accountText, remitIdText
        )

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A local non-null copy, so the rest of the method needs no further null checks.
        val binding = this.binding!!

        // Colours are resolved through requireContext(), which throws if the fragment is not
        // attached to a context.
        with(binding.qrCode) {
            (a as ConstraintLayout).setBackgroundTintList(
                ContextColors.getColorStateList(requireContext(), R.color.blackBlue)
            )
            with(b as AppCompatImageView) {
                setImageTintList(ContextColors.getColorStateList(requireContext(), R.color.ozWhite))
                setImageResource(R.drawable.vd_close)
            }
            (f as AppCompatTextView).setTextColorRes(R.color.ozWhite)
            (c as AppCompatImageView).setImageTintList(
                ContextColors.getColorStateList(requireContext(), R.color.ozWhite)
            )
            // The view handed to registerBackHandler is the same one onClick treats as the first
            // branch.
            registerBackHandler(d as LinearLayoutCompat)
        }

        // These six views are exactly the ones onClick matches. A new clickable view needs both an
        // entry here and a branch there.
        setOnClickListenerForAll(
            listOf(
                binding.qrCode.d as LinearLayoutCompat,
                binding.qrCode.c as AppCompatImageView,
                binding.qrCode.f as AppCompatTextView,
                binding.clearButton,
                binding.remitIdText,
                binding.actionButton
            ), this
        )
    }

    /**
     * Custom click listener.
     *
     * @param v View that was clicked
     */
    override fun onClick(v: View?) {
        val binding = this.binding!!
        val qrCode = binding.qrCode
        // A null v gives a null id, so no branch matches and the click does nothing.
        when (v?.id) {
            (qrCode.d as LinearLayoutCompat).id -> {
                // The selection is cleared in three places, the field, the saved-state key and the
                // live value, matching the clear button below.
                viewModel.apply {
                    selectedRemittance = null
                    stateHandle["selected_remittance_by_id"] = null
                    remittanceDetailLive.value = null
                }
                // getNavController() can return null; the safe call then skips navigation, but the
                // selection is still cleared.
                getNavController()?.apply {
                    this.handleDeepLink(requireActivity())
                }
            }

            (qrCode.c as AppCompatImageView).id,
            (qrCode.f as AppCompatTextView).id -> {
                getNavController()?.apply {
                    // Passes this controller, the myRemittances destination id and no arguments to
                    // a_2.w.
                    a_2.w(this, R.id.myRemittances, null)
                }
            }

            binding.remitIdText.id -> {
                binding.remitIdText.apply {
                    // The copied text is exactly what is on screen, that is, the remitId set in
                    // refreshScreen.
                    requireContext().copyToClipboard(text.toString())
                    // The green tint and check mark are not reset by refreshScreen, so they stay
                    // until the view is recreated.
                    setCompoundDrawableTintList(
                        ContextColors.getColorStateList(
                            requireContext(),
                            R.color.greenText
                        )
                    )
                    setTextViewEndDrawable(this, DrawableHelper.getDrawable(requireContext(), R.drawable.vd_check_mark))
                }
            }
            binding.clearButton.id -> {
                viewModel.apply {
                    selectedRemittance = null
                    stateHandle["selected_remittance_by_id"] = null
                    remittanceDetailLive.value = null
                }
                // With the selection now null, every ?. chain in refreshScreen yields null, so the
                // disbursement falls to the else branch and the text fields are set to null.
                refreshScreen()
            }

            binding.actionButton.id -> {
                // The payment screens pay createResult; from History that is the selected remittance.
                // As after a create, the payment screen asks for its own gateway list.
                viewModel.selectedRemittance?.run {
                    // Twelve positional fields are copied from the selected remittance. If
                    // selectedRemittance is null, run is skipped, createResult keeps its old
                    // value, and navigation below still happens.
                    viewModel.createResult = RemittanceCreateResult(createdAt, displayConvertedAmount, displayFees,
                        displayFromAmount, displayPayable, displayRate, fromCurrency, id, remitId, status, toCurrency, userRemarks)
                    // The same object is kept under the saved-state key alongside the field.
                    viewModel.stateHandle["remittance_remittance_create_result_state_handle"] = viewModel.createResult
                    viewModel.gatewayListState.value = null
                    viewModel.stateHandle["remittance_gateway_list_result_state_handle"] = null
                }
                getNavController()?.apply {
                    a_2.w(this, R.id.collectionPayment, null)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Redrawn on every resume, so changes made to the selected remittance while another screen
        // was showing appear on return.
        refreshScreen()
    }

    /** Draws the selected remittance (its recipient, gateways and amounts). */
    fun refreshScreen() {
        val binding = this.binding!!
        // Matching uses exact, case-sensitive literals, so any other spelling takes the else
        // branch.
        val gateway = viewModel.selectedRemittance?.disbursement?.gateway
        val isGatewayBkash = gateway == "BKASH"
        val accountText = binding.accountText
        val logo = binding.logoImage
        val bankName = binding.bankNameText
        when {
            isGatewayBkash -> {
                bankName.text = getString(R.string.b_kash)
                logo.setImageResource(R.drawable.vd_bkash)
                // A null wallet sets empty text.
                accountText.text = viewModel.selectedRemittance?.disbursement?.wallet
            }

            gateway == "BANK_TRANSFER" -> {
                bankName.text = viewModel.selectedRemittance?.disbursement?.bank
                accountText.text = "A/C : ${viewModel.selectedRemittance?.disbursement?.account}"
                // The bank logo comes from selectedBank only when hasAlternateContact() is false and
                // it is this remittance's bank. Otherwise the model is null and Glide falls back to
                // the placeholder.
                Glide.with(requireContext()).load(
                    viewModel.selectedBank.takeIf { hasAlternateContact().not() && it?.name == viewModel.selectedRemittance?.disbursement?.bank }?.logo
                ).placeholder(R.drawable.vd_bank_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(logo)
            }

            else -> {
                // Any other disbursement gateway, including null, hides the bank name and logo; a
                // wallet (Upay, TAP) shows its number, as bKash does.
                setVisibilityForAll(View.GONE, listOf(bankName, logo))
                accountText.text = viewModel.selectedRemittance?.disbursement?.wallet
            }
        }

        // The recipient name is set whichever disbursement branch ran.
        binding.nameText.text = viewModel.selectedRemittance?.disbursement?.name

        val gatewayIconView = binding.gatewayIcon
        // This is the collection gateway, a separate field from the disbursement gateway above. A
        // null or unlisted value hides both the icon and its label.
        when (viewModel.selectedRemittance?.collection?.gateway) {
            "BANK_TRANSFER" -> {
                gatewayIconView.setImageResource(R.drawable.vd_bank)
            }

            "NETSCLICK" -> {
                gatewayIconView.setImageResource(R.drawable.vd_visa)
            }

            "HITPAY" -> {
                gatewayIconView.setImageResource(R.drawable.vd_alipay)
            }

            else -> {
                (gatewayIconView).setGone()
                (binding.gatewayLabel).setGone()
            }
        }

        // Both amounts use strings the model has already formatted with their currency, so no
        // formatting happens here.
        binding.originalAmountText.text =
            viewModel.selectedRemittance?.formattedOriginalAmountWithCurrency

        binding.convertedAmountText.text =
            viewModel.selectedRemittance?.formattedConvertedAmountWithCurrencyText
        binding.remitIdText.text = viewModel.selectedRemittance?.remitId
        // Reapplied on each refresh, which covers resumes where another screen changed the bar
        // colours.
        setSystemBarColors(requireActivity(), R.color.blackBlue)
    }

}
