/*
 * Shows the remittance payment gateways, lets the user pick one and confirms the choice.
 * onCreateView checks that each required child view exists and builds the binding. onViewCreated
 * styles the header and confirm button, routes every option and header tap to onClick, and re-runs
 * updateGatewayOptions whenever the view model's gateway list or paymentShot2Display changes.
 * onClick keeps the four selection flags mutually exclusive, restyles the options through the
 * companion helpers and enables confirm. A confirm tap logs an analytics event and then starts a
 * HITPAY collection, opens the invoices screen, or does nothing more, depending on which flag is
 * set.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.data.models.remittance.RemittacnePaymentCollectionBody
import android.gozayaan.hometown.data.utils.bankTransferSelectedEvent
import android.gozayaan.hometown.data.utils.cardPaymentSelectedEvent
import android.gozayaan.hometown.data.utils.payNowSelectedEvent
import android.gozayaan.hometown.data.utils.remittancePaymentMethodConfirmed
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import bindings.DatePickerBinding
import app.databinding.wrapper.ButtonBinding
import androidx.core.content.ContextCompat as ContextColors
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import app.navigation.actions.ErrorFragmentAction
import app.payment.RemittanceStateObserver
import java.util.UUID
import views.ViewFinder as ViewLookup
/**
 * Acts as the single click listener for all its option rows, header controls and the confirm
 * button, telling them apart by view id in onClick.
 */
class RemittanceGatewaySelectionFragment : RemittanceBaseFragment(), View.OnClickListener {
    /**
     * Set only in onCreateView. onViewCreated, updateGatewayOptions, onClick and
     * enableConfirmButton all dereference it with !!, so they must run after the view has been
     * created.
     */
    var binding: c_2? = null

    // Payment method selection flags
    var hitpaySelected = false
    var cardSelected = false
    var bankTransferSelected = false
    /**
     * Each option tap sets its own flag and clears the other three, so at most one is true at a
     * time. Confirm reads them in the order bank transfer, HITPAY, NetsClick.
     */
    var netsClickSelected = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated unattached; the fragment manager attaches the returned root.
        val view = inflater.inflate(2131558558, container, false)
        // Id of the child view checked last, reported when it is missing
        var missingId = 2131362097
        // Lookups run in a fixed order, and each one updates missingId before it searches. The
        // first absent child skips every later branch and reaches the throw with its own ID. For
        // example, if the card view at the second lookup is missing, the message names that second
        // ID and nothing after it is checked.
        val bankTransferView = ViewLookup.findChildViewById<View>(view, 2131362097)
        if (bankTransferView != null) {
            val bankTransferOption = DatePickerBinding.bind(bankTransferView)
            missingId = 2131362214
            val cardView = ViewLookup.findChildViewById<View>(view, 2131362214)
            if (cardView != null) {
                val cardOption = DatePickerBinding.bind(cardView)
                missingId = 2131362365
                val headerView = ViewLookup.findChildViewById<View>(view, 2131362365)
                if (headerView != null) {
                    val header = c_2.a(headerView)
                    missingId = 2131362525
                    val confirmView = ViewLookup.findChildViewById<View>(view, 2131362525)
                    if (confirmView != null) {
                        val confirmButton = ButtonBinding(27, confirmView as MaterialButton)
                        missingId = 2131362698
                        // This lookup and the three text and view lookups after it only check that
                        // the view exists. Their results are not stored in the binding.
                        if (ViewLookup.findChildViewById<AppCompatImageView>(view, 2131362698) != null) {
                            missingId = 2131362893
                            val netsClickView = ViewLookup.findChildViewById<View>(view, 2131362893)
                            if (netsClickView != null) {
                                val netsClickOption = DatePickerBinding.bind(netsClickView)
                                missingId = 2131362961
                                val hitPayView = ViewLookup.findChildViewById<View>(view, 2131362961)
                                if (hitPayView != null) {
                                    val hitPayOption = DatePickerBinding.bind(hitPayView)
                                    missingId = 2131362999
                                    val progressBar = ViewLookup.findChildViewById<ProgressBar>(view, 2131362999)
                                    if (progressBar != null) {
                                        missingId = 2131363637
                                        if (ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363637) != null) {
                                            missingId = 2131363761
                                            if (ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363761) != null) {
                                                missingId = 2131363854
                                                if (ViewLookup.findChildViewById<View>(view, 2131363854) != null) {
                                                    val layout = view as ConstraintLayout
                                                    // The binding takes the root followed by the seven
                                                    // bound children in this exact order. The other
                                                    // methods reach those children through the binding's
                                                    // single-letter fields.
                                                    binding = c_2(
                                                        layout,
                                                        bankTransferOption,
                                                        cardOption,
                                                        header,
                                                        confirmButton,
                                                        netsClickOption,
                                                        hitPayOption,
                                                        progressBar
                                                    )
                                                    return layout
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed. getResourceName turns the numeric ID into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        val vm = viewModel
        val list = vm.gatewayListLive.value
        // Runs only while no gateways have arrived. isAgreed is set before setCountryCode so later
        // resumes skip the call, even if the list stays empty, because the flag lives on the view
        // model.
        if ((list == null || list.isEmpty()) && !vm.isAgreed) {
            vm.isAgreed = true
            setCountryCode("COLLECTION")
        }
        // Runs on every resume, so the bar colours are applied again whenever the user returns to
        // this screen.
        setSystemBarColors(requireActivity(), R.color.walletGradientColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!

        // Applies the current view model state straight away. The observers below may run it again
        // when they deliver a value.
        updateGatewayOptions()

        with(binding.d as c_2) {
            (a as ConstraintLayout).backgroundTintList =
                ContextColors.getColorStateList(requireContext(), R.color.walletGradientColor)
            (b as AppCompatImageView).imageTintList =
                ContextColors.getColorStateList(requireContext(), R.color.nextWhite)
            (h as AppCompatTextView).setTextColorRes(R.color.nextWhite)
            (h as AppCompatTextView).text = getString(R.string.next)
            (f as AppCompatTextView).setTextColorRes(R.color.nextWhite)
            (c as AppCompatImageView).imageTintList =
                ContextColors.getColorStateList(requireContext(), R.color.nextWhite)
        }
        with((binding.e as ButtonBinding).b as MaterialButton) {
            text = getString(R.string.confirm)
            // registerBackHandler gets the same header view that onClick routes to helpActivity.
            registerBackHandler((binding.d as c_2).d as LinearLayoutCompat)
            // Confirm starts disabled and is enabled only by enableConfirmButton after an option
            // tap. A HITPAY confirm tap disables it again.
            isEnabled = false
        }

        val bankTransferClick = (binding.c as DatePickerBinding).a as ConstraintLayout
        val bankGatewayClick = (binding.b as DatePickerBinding).a as ConstraintLayout
        val netsClickGatewayClick = (binding.g as DatePickerBinding).a as ConstraintLayout
        val hitPayClick = (binding.f as DatePickerBinding).a as ConstraintLayout

        // All eight views share this fragment as listener. Any tap on them goes through the
        // id-based when in onClick.
        setOnClickListenerForAll(listOf(
            bankTransferClick,
            bankGatewayClick,
            netsClickGatewayClick,
            (binding.d as c_2).d as LinearLayoutCompat,
            (binding.d as c_2).c as AppCompatImageView,
            (binding.d as c_2).f as AppCompatTextView,
            (binding.e as ButtonBinding).b as MaterialButton,
            hitPayClick
        ), this)

        // Both observers are tied to viewLifecycleOwner, so they stop once the view is destroyed
        // and never call updateGatewayOptions without a view.
        viewModel.gatewayListLive.observe(viewLifecycleOwner) {
            updateGatewayOptions()
        }

        viewModel.paymentShot2Display.observe(viewLifecycleOwner) {
            updateGatewayOptions()
        }
        // Each paymentCollectionDisplay emission is handed to a new RemittanceStateObserver built
        // with this fragment.
        viewModel.paymentCollectionDisplay.observe(viewLifecycleOwner) { RemittanceStateObserver(this, 1)(it) }
    }

    /**
     * Sets the visibility of all four option rows on every call, so repeated calls give the same
     * layout for the same view model state. The g row shows only when findActiveGateway("HITPAY")
     * is non-null. The b row shows only when "BANK_TRANSFER" is active. The c and f rows are
     * always hidden.
     */
    fun updateGatewayOptions() {
        val list = binding!!
        val gatewayList = viewModel.findActiveGateway("HITPAY")
        val hitPayOption = list.g as DatePickerBinding
        val root = hitPayOption.a as ConstraintLayout
        if (gatewayList != null) {
            root.setVisible()
            (hitPayOption.d as AppCompatImageView).setImageResource(R.drawable.zayedpay_union_logo)
            (hitPayOption.h as AppCompatTextView).text = getString(R.string.click2pay)
            (hitPayOption.j as AppCompatTextView).setGone()
        } else {
            root.setGone()
        }
        val result = viewModel.findActiveGateway("BANK_TRANSFER")
        val bankTransferOption = list.b as DatePickerBinding
        val root1: ConstraintLayout
        root1 = bankTransferOption.a as ConstraintLayout
        if (result != null) {
            root1.setVisible()
            val logo = bankTransferOption.d as AppCompatImageView
            logo.setImageResource(R.drawable.tt_logo_4x)
            (bankTransferOption.h as AppCompatTextView).text = getString(R.string.bank_transfer)
            val params = logo.layoutParams as ConstraintLayout.LayoutParams
            // The logo's proportions are set through ConstraintLayout's dimensionRatio. Assigning
            // layoutParams back on the next line makes the view lay itself out with the new ratio.
            params.dimensionRatio = "w,1:.266667"
            logo.layoutParams = params
            (bankTransferOption.j as AppCompatTextView).setGone()
        } else {
            root1.setGone()
        }

        ((list.c as DatePickerBinding).a as ConstraintLayout).setGone()
        ((list.f as DatePickerBinding).a as ConstraintLayout).setGone()
    }

    override fun onClick(view: View?) {
        val binding = binding!!
        // A null view yields a null id, which matches no branch and falls through to else.
        when (view?.id) {
            ((binding.c as DatePickerBinding).a as ConstraintLayout).id -> {
                // Every selection branch styles the tapped row as selected and the other three as
                // unselected. Only the f row is passed true, both when selected and when
                // unselected, so it toggles its e and i texts instead of recolouring h.
                cardPaymentSelectedEvent(Properties())
                styleOptionSelected(binding.c as DatePickerBinding, false)
                styleOptionUnselected(binding.g as DatePickerBinding, false)
                styleOptionUnselected(binding.f as DatePickerBinding, true)
                styleOptionUnselected(binding.b as DatePickerBinding, false)
                cardSelected = true
                hitpaySelected = false
                netsClickSelected = false
                bankTransferSelected = false
                enableConfirmButton()
            }

            ((binding.b as DatePickerBinding).a as ConstraintLayout).id -> {
                bankTransferSelectedEvent(Properties())
                styleOptionSelected(binding.b as DatePickerBinding, false)
                styleOptionUnselected(binding.g as DatePickerBinding, false)
                styleOptionUnselected(binding.f as DatePickerBinding, true)
                styleOptionUnselected(binding.c as DatePickerBinding, false)
                bankTransferSelected = true
                hitpaySelected = false
                netsClickSelected = false
                cardSelected = false
                enableConfirmButton()
            }

            ((binding.d as c_2).f as AppCompatTextView).id -> {
                // The header text and the header image both open the terms screen.
                getNavController()?.let { a_2.w(it, R.id.termsAndConditionsFragment, null) }
            }

            ((binding.d as c_2).c as AppCompatImageView).id -> {
                getNavController()?.let { a_2.w(it, R.id.termsAndConditionsFragment, null) }
            }

            ((binding.d as c_2).d as LinearLayoutCompat).id -> {
                getNavController()?.let { a_2.w(it, R.id.helpActivity, null) }
            }

            ((binding.g as DatePickerBinding).a as ConstraintLayout).id -> {
                // This is the row whose tap sets hitpaySelected, which is what the HITPAY path on
                // confirm checks.
                payNowSelectedEvent(Properties())
                styleOptionSelected(binding.g as DatePickerBinding, false)
                styleOptionUnselected(binding.b as DatePickerBinding, false)
                styleOptionUnselected(binding.c as DatePickerBinding, false)
                styleOptionUnselected(binding.f as DatePickerBinding, true)
                bankTransferSelected = false
                hitpaySelected = true
                cardSelected = false
                netsClickSelected = false
                enableConfirmButton()
            }

            ((binding.f as DatePickerBinding).a as ConstraintLayout).id -> {
                // Unlike the other selection branches, this one logs no analytics event.
                styleOptionSelected(binding.f as DatePickerBinding, true)
                styleOptionUnselected(binding.c as DatePickerBinding, false)
                styleOptionUnselected(binding.g as DatePickerBinding, false)
                styleOptionUnselected(binding.b as DatePickerBinding, false)
                netsClickSelected = true
                cardSelected = false
                bankTransferSelected = false
                hitpaySelected = false
                enableConfirmButton()
            }

            ((binding.e as ButtonBinding).b as MaterialButton).id -> {
                // The payment method comes from the first true flag. Bank transfer gives
                // "BANK_TRANSFER", HITPAY gives "HITPAY" and NetsClick gives "NETSCLICK". A card
                // selection gives "" because the chain has no card case. Amounts are null if no
                // dollar rate has been posted.
                remittancePaymentMethodConfirmed(
                    Properties()
                        .putValue("productName", "Remittance")
                        .putValue("sentAmount", viewModel.dollarRateLiveData?.value?.originalAmount)
                        .putValue("receivableAmount", viewModel.dollarRateLiveData?.value?.convertedAmount)
                        .putValue(
                            "paymentMethod",
                            if (bankTransferSelected) "BANK_TRANSFER" else if (hitpaySelected) "HITPAY" else if (netsClickSelected) "NETSCLICK" else "",
                        )
                        .putValue(
                            "recipientType", when (viewModel.selectedSendingOption) {
                                // Any sending option other than these two is reported as "".
                                RemittanceSendingOption.BKASH -> "BKASH"
                                RemittanceSendingOption.BANK_TRANSFER -> "BANK_TRANSFER"
                                else -> ""
                            },
                        )
                )
                // Each confirm tap makes a new uniqueId and stores it on the view model, so the
                // button is disabled until an option is tapped again.
                if (hitpaySelected) {
                    // When offline, the button stays enabled and the user is sent to the error
                    // screen with the PAYMENT_INITIATE origin. Coming back lets them confirm
                    // again.
                    if (utils.isNetworkAvailable()) {
                        ((binding.e as ButtonBinding).b as MaterialButton).isEnabled = false
                        // The ID is stored on the view model first because the request body reads
                        // it back from viewModel.collectionUniqueId.
                        viewModel.setCollectionUniqueId(UUID.randomUUID().toString())
                        // Amount is parsed from displayPayable and truncated toward zero. For
                        // example, "150.75" becomes 150.75f and then 150. A missing or unparsable
                        // value gives null.
                        setPaymentCollection(
                            RemittacnePaymentCollectionBody(
                                amount = viewModel.createResult?.displayPayable?.toFloatOrNull()?.toInt(),
                                gateway = "HITPAY",
                                remitId = viewModel.createResult?.remitId,
                                requestId = viewModel.collectionUniqueId,
                                source = "ANDROID"
                            )
                        )
                    } else {
                        getNavController()?.navigate(
                            ErrorFragmentAction(ErrorFragmentOrigin.PAYMENT_INITIATE, ErrorFragmentType.NO_INTERNET)
                        )
                    }
                } else if (!cardSelected && bankTransferSelected) {
                    val nav = getNavController()
                    if (nav != null) {
                        val bundle1 = Bundle()
                        bundle1.putString("bookingId", "")
                        bundle1.putString("invoiceId", "")
                        bundle1.putBoolean("isFromRemittance", true)
                        nav.navigate(R.id.invoicesFragment, bundle1, null)
                    }
                }
            }

            else -> Unit
        }
    }

    /**
     * Called by every option-selection branch. The only places that turn confirm off are
     * onViewCreated and the online HITPAY confirm.
     */
    fun enableConfirmButton() {
        ((binding!!.e as ButtonBinding).b as MaterialButton).isEnabled = true
    }

    companion object {
        /**
         * With hideSelectMethod, the row swaps its h and g texts for e and i. Otherwise only h is
         * recoloured.
         */
        fun styleOptionSelected(option: DatePickerBinding, hideSelectMethod: Boolean) {
            (option.b as ConstraintLayout).setBackgroundResource(R.drawable.rectangle_corner_walet_50dp)
            (option.c as AppCompatImageView).setVisible()
            if (hideSelectMethod) {
                (option.h as AppCompatTextView).setGone()
                (option.g as AppCompatTextView).setGone()
                (option.e as AppCompatTextView).setVisible()
                (option.i as AppCompatTextView).setVisible()
            } else {
                (option.h as AppCompatTextView).setTextColorRes(R.color.blueNext)
            }
        }

        /**
         * Undoes styleOptionSelected: it restores the plain background, hides the check image and
         * always hides i. With onlyLogo it also hides g and keeps e visible; otherwise it greys h.
         */
        fun styleOptionUnselected(option: DatePickerBinding, onlyLogo: Boolean) {
            (option.b as ConstraintLayout).setBackgroundResource(R.drawable.btn_edittext_rounded_rect)
            (option.c as AppCompatImageView).setGone()
            if (onlyLogo) {
                (option.g as AppCompatTextView).setGone()
                (option.e as AppCompatTextView).setVisible()
            } else {
                (option.h as AppCompatTextView).setTextColorRes(R.color.gray)
            }
            (option.i as AppCompatTextView).setGone()
        }
    }
}
