/*
 * Shows the transaction-details step of a remittance: the recipient, the sending option, the rate
 * data from the view model, and a checkbox that gates the continue button. onCreateView inflates
 * the layout and builds the binding. onViewCreated tints the header, registers click and checkbox
 * listeners and observes two view-model LiveData sources. onResume refills the recipient fields
 * and requests a fresh rate. Every tap goes through one onClick that dispatches on view id;
 * continuing logs an analytics event, builds a RemittanceCreateBody from the amount, rate and
 * selections, and posts it to createUniqueIdLive, or sends the user to log in.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.LocalRemittanceSendReasonList
import android.gozayaan.hometown.data.LocalRemittanceSourceList
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.remittance.RemittanceSendingOption
import android.gozayaan.hometown.data.models.remittance.RemittanceCreateBody
import android.gozayaan.hometown.data.utils.transactionDetailsConfirmedEvent
import android.gozayaan.hometown.data.utils.transactionDetailsEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.roundToTwoDecimals
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as ContextColors
import viewbinding.ProfileBinding
import views.ViewFinder as ViewLookup
/**
 * Registers itself as the click listener for every tappable view, so each new clickable view needs
 * its own id branch in onClick.
 */
class RemittanceTransactionDetailsFragment : RemittanceBaseFragment(), View.OnClickListener {
    /**
     * Assigned only in onCreateView, and only once every required child view is found; every other
     * method dereferences it with !!, so none of them may run before onCreateView.
     */
    var binding : ProfileBinding ? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {

            (datePicker.a as ConstraintLayout).backgroundTintList = ContextColors.getColorStateList(requireContext(), 2131099766)
            (datePicker.b as AppCompatImageView).imageTintList =
                ContextColors.getColorStateList(requireContext(), 2131099835)
            // Colours and text for the header title come from resource ids, so changing them means
            // changing the resources, not this code.
            val headerTitle = datePicker.h as AppCompatTextView
            headerTitle.setTextColorRes(2131099835)
            headerTitle.text = getString(2132018092)
            (datePicker.f as AppCompatTextView).setTextColorRes(2131100464)
            (datePicker.c as AppCompatImageView).imageTintList =
                ContextColors.getColorStateList(requireContext(), 2131100464)
            val backLayout = datePicker.d as LinearLayoutCompat
            // The same layout is also in the click list below, so a tap on it reaches the back
            // branch of onClick as well.
            registerBackHandler(backLayout)
            // filterIsInstance drops any entry that is not a View, so only real views get this
            // fragment as their listener.
            setOnClickListenerForAll(
                listOf<Any>(
                    backLayout, datePicker.f,
                    datePicker.c, actionButton, avatar, addressText
                ).filterIsInstance<View>(), this@RemittanceTransactionDetailsFragment
            )

            (checkBox as AppCompatCheckBox).setOnCheckedChangeListener { _, _ ->
                updateContinueButton()
            }

            // LinkMovementMethod must be set, or the ClickableSpan added below never receives
            // taps.
            val termsText = menu as AppCompatTextView
            termsText.movementMethod = LinkMovementMethod.getInstance()
            val text = getString(2132017557)
            // SPANNABLE makes the TextView keep a Spannable copy, which is why the cast on the
            // next line succeeds and the span can be attached in place.
            termsText.setText(text, TextView.BufferType.SPANNABLE)
            val mySpannable = termsText.text as Spannable
            val clickableSpan1: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Tapping the linked words behaves exactly like tapping addressText, opening
                    // the same page through onClick.
                    this@RemittanceTransactionDetailsFragment.onClick(addressText)
                }
            }
            // The span starts at the first match of the language's keyword and covers 18
            // characters in English or 15 otherwise; for example, a match at index 40 gives a span
            // from 40 to 58.
            val startIndex = text.indexOf(if (PrefManager.language == "en") "Terms" else "শর্ত")
            mySpannable.setSpan(
                clickableSpan1,
                startIndex,
                (if (PrefManager.language == "en") 18 else 15) + startIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Any rate change re-evaluates the continue button first, since it stays disabled
            // until a rate value exists, then hands the value to the observer with selector 0.
            viewModel.dollarRateLiveData.observe(viewLifecycleOwner) {
                updateContinueButton()
                RemittanceTransactionDetailsObserver(this@RemittanceTransactionDetailsFragment, 0)(it)
            }

            // The remittance being created: its answer leads to payment, or to the failure screen.
            viewModel.createUniqueIdDisplay.observe(viewLifecycleOwner) {
                // The button is re-evaluated here too; the value then goes to the same observer
                // class with selector 1.
                updateContinueButton()
                RemittanceTransactionDetailsObserver(this@RemittanceTransactionDetailsFragment, 1)(it)
            }
        }
    }

    /**
     * Runs on every return to the screen, so recipient fields reflect the current view-model
     * selection and the rate is fetched again.
     */
    override fun onResume() {
        super.onResume()
        binding!!.apply {
            val icon = badge as AppCompatImageView
            val label: TextView = divider as AppCompatTextView
            // Wallet options share one fixed label and icon; any option not listed leaves both
            // views unchanged.
            when (viewModel.selectedSendingOption) {
                RemittanceSendingOption.BKASH, RemittanceSendingOption.UPAY, RemittanceSendingOption.TAP -> {
                    label.text = getString(2132018121)
                    icon.setImageResource(2131232367)
                }
                RemittanceSendingOption.BANK_TRANSFER -> {
                    // For a bank transfer the label is the contact's bank, and the logo is loaded
                    // only when there is no alternate contact; otherwise Glide gets null and the
                    // placeholder shows.
                    label.text = selectedContact?.bank
                    Glide.with(requireContext())
                        .load(if (hasAlternateContact()) null else viewModel.selectedBank?.logo)
                        .placeholder(2131232378)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(icon)
                }
                else -> {}
            }

            (detailText as AppCompatTextView).text = selectedContact?.name
            (fab as AppCompatTextView).text = if (isBankTransfer()) "A/C : ".plus(selectedContact?.account)
            else selectedContact?.wallet
            // Requested before the button check, so until the new rate arrives the button reflects
            // whatever value dollarRateLiveData already holds.
            requestDollarRate()
            updateContinueButton()
            setSystemBarColors(requireActivity(), 2131099766)
            // Keeps the arrow matching the terms panel, whose visibility survives across resumes.
            updateTermsArrow()
        }
    }

    /**
     * Enables the button only when the checkbox is ticked and dollarRateLiveData holds a value; it
     * is called from the checkbox listener, both observers and onResume.
     */
    fun updateContinueButton() {
        binding!!.apply {
            setEnabledWithAlpha((actionButton as MaterialButton), (checkBox as AppCompatCheckBox).isChecked
                    && viewModel.dollarRateLiveData.value != null)
        }
    }

    /**
     * Except for the terms toggle, each branch acts only while viewModel.isChecked is false.
     */
    override fun onClick(view: View?) {
        binding!!.apply {
            when (view?.id) {
                (datePicker.d as View).id -> {
                    // Clears the create result and request id both on the view model and in its
                    // saved-state handle, so neither copy is still set after the deep-link
                    // navigation.
                    if (!viewModel.isChecked) {
                        viewModel.createResult = null
                        viewModel.stateHandle["remittance_remittance_create_result_state_handle"] = null
                        viewModel.createUniqueId = null
                        viewModel.stateHandle["remittance_create_unique_id_state_handle"] = null
                        getNavController()?.handleDeepLink(requireActivity())
                    }
                }

                (datePicker.f as View).id -> {
                    if (!viewModel.isChecked) {
                        getNavController()?.let { a_2.w(it, 2131362028, null) }
                    }
                }

                (datePicker.c as View).id -> {
                    if (!viewModel.isChecked) {
                        getNavController()?.let { a_2.w(it, 2131362028, null) }
                    }
                }

                // The toggle branch is not guarded by isChecked; it flips the terms panel and then
                // swaps the arrow to match.
                avatar.id -> {
                    transactionDetailsEvent(
                        Properties()
                    )
                    // The tracking event is sent before the panel changes, on every tap whether it
                    // opens or closes.
                    if (clTermsCondition.visibility == View.VISIBLE) clTermsCondition.setGone()
                    else clTermsCondition.setVisible()
                    updateTermsArrow()
                }

                (actionButton as View).id -> {
                    if (!viewModel.isChecked) viewModel.apply {
                        // Counts the digits after the decimal point of convertedAmount as text;
                        // for example 8845.5 gives one digit, so shouldCeil is true.
                        val shouldCeil = viewModel.dollarRateLiveData.value?.convertedAmount
                            .toString().split(".").getOrNull(1)?.length == 1
                        // Both branches compute sendSgdAmount times fxRate, using 1.0 when no rate
                        // is loaded, then round to two decimals; for example 100 at a rate of
                        // 88.45 gives 8845.0 before rounding.
                        val x = if (shouldCeil) sendSgdAmount?.let {
                            (it.toDouble() * (viewModel.dollarRateLiveData.value?.fxRate ?: 1.0)).roundToTwoDecimals()
                        } else sendSgdAmount?.let {
                            (it.toDouble() * (viewModel.dollarRateLiveData.value?.fxRate ?: 1.0)).roundToTwoDecimals()
                        }
                        // The analytics event is sent before the login check, so it is logged even
                        // when the user is then sent to log in.
                        transactionDetailsConfirmedEvent(
                            Properties()
                                .putValue("sentAmount", sendSgdAmount)
                                .putValue("isTrxFee", !viewModel.dollarRateLiveData.value?.fees.isNullOrEmpty())
                                .putValue("trxFee", viewModel.dollarRateLiveData.value?.fees)
                                .putValue("dollarRate", viewModel.dollarRateLiveData.value?.fxRate.toString())
                                .putValue("recipientType", selectedSendingOption)
                                .putValue("bankName", selectedBank?.name.toString())
                                .putValue("incomeSource", LocalRemittanceSourceList.getSourceList().getOrNull(sendSource)?.source)
                                .putValue("sendingReason", LocalRemittanceSendReasonList.getReasonList().getOrNull(sendReason)?.reason)
                                .putValue("receivableAmount", viewModel.dollarRateLiveData.value?.formattedConvertedAmountWithCurrencyText)
                        )

                        // Source and reason codes are looked up with getOrNull, so an index
                        // outside the list yields null instead of throwing.
                        val uniqueId = RemittanceCreateBody(
                            disburseAmount = x.toString(),
                            requestId = createUniqueId,
                            fromCurrency = dollarRateLiveData.value?.fromCurrency,
                            toCurrency = dollarRateLiveData.value?.toCurrency,
                            contactId = selectedContact?.id,
                            disburseGateway = getSendingOptionName(),
                            // The payment is chosen on the next screen; the remittance is created
                            // for a bank transfer, which the collection may change.
                            collectionGateway = "BANK_TRANSFER",
                            userRemarks = LocalRemittanceSendReasonList.getReasonList().getOrNull(sendReason)?.code,
                            remittanceSource = LocalRemittanceSourceList.getSourceList().getOrNull(sendSource)?.code,
                            fromAmount = sendSgdAmount ?: 0,
                            discountId = dollarRateLiveData.value?.discountList?.firstOrNull()?.id?.toString(),
                            payableAmount = dollarRateLiveData.value?.getTotalAmountToPay(),
                            fees = dollarRateLiveData.value?.fees?.toFloatOrNull()?.toInt() ?: 0
                        )

                        // The body reaches createUniqueIdLive only for a logged-in user; otherwise
                        // it is discarded and the login screen opens.
                        if (PrefManager.isLoggedIn())
                            createUniqueIdLive.value = uniqueId
                        else navigateToLogin()
                    }
                }

                // The same branch serves both the addressText view and the clickable span in the
                // terms text.
                addressText.id -> {
                    if (!viewModel.isChecked)
                        getNavController()?.let { navController ->
                            val title = getString(2132018050)
                            // The destination reads its page title and address from the "title"
                            // and "url" keys of this bundle.
                            val bundle = Bundle()
                            bundle.putString("title", title)
                            bundle.putString(
                                "url",
                                "https://www.remittance-partner.example/terms-of-use/#cautionary-statement-and-disclosures-required-by-the-monetary-authority-of-singapore"
                            )
                            navController.navigate(2131361971, bundle, null)
                        }
                }
            }
        }
    }

    /**
     * Picks one of two drawables from the panel's current visibility; call it after every change
     * to that visibility.
     */
    fun updateTermsArrow() {
        binding!!.apply {
            avatar.setImageResource(
                if (clTermsCondition.visibility == View.VISIBLE) 2131232199
                else 2131232198
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, since the fragment manager adds the returned root to the
        // container itself.
        val view = inflater.inflate(2131558583, container, false)
        // Id of the child looked up next; it is reported when that child is missing.
        var missingId = 2131362157
        // return@run leaves this block at the first missing view and falls through to the throw
        // below; only a complete set of views reaches the return.
        run {
            val actionButton = ViewLookup.findChildViewById<MaterialButton>(view, missingId) ?: return@run
            missingId = 2131362232
            val checkBox = ViewLookup.findChildViewById<AppCompatCheckBox>(view, missingId) ?: return@run
            missingId = 2131362249
            // Some lookups keep no result; they only check that the view exists, so a layout
            // without it fails here instead of later.
            ViewLookup.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = 2131362264
            ViewLookup.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = 2131362301
            val firstLayout = ViewLookup.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = 2131362314
            val secondLayout = ViewLookup.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run
            missingId = 2131362365
            val headerView = ViewLookup.findChildViewById<View>(view, missingId) ?: return@run
            val header = c_2.a(headerView)
            missingId = 2131362410
            val loadingBar = ViewLookup.findChildViewById<ProgressBar>(view, missingId) ?: return@run
            missingId = 2131362605
            val firstImage = ViewLookup.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131362688
            ViewLookup.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131362723
            val secondImage = ViewLookup.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131362738
            ViewLookup.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131363001
            val progressBar = ViewLookup.findChildViewById<ProgressBar>(view, missingId) ?: return@run
            missingId = 2131363340
            val firstText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363413
            val secondText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363436
            val thirdText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363497
            ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363520
            ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363572
            ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363575
            ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363597
            ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363601
            val fourthText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363621
            val fifthText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363665
            ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363682
            val sixthText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363688
            val seventhText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363690
            val eighthText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363738
            val ninthText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363753
            val tenthText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363767
            val eleventhText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363771
            ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363776
            val twelfthText = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363854
            ViewLookup.findChildViewById<View>(view, missingId) ?: return@run
            missingId = 2131363862
            ViewLookup.findChildViewById<View>(view, missingId) ?: return@run
            missingId = 2131363867
            ViewLookup.findChildViewById<View>(view, missingId) ?: return@run
            missingId = 2131363870
            val trailingView = ViewLookup.findChildViewById<View>(view, missingId) ?: return@run
            // The root is cast to ConstraintLayout, so the inflated layout's top element must be
            // one or this line throws.
            val root = view as ConstraintLayout
            binding = ProfileBinding(
                root, actionButton, checkBox, firstLayout,
                secondLayout, header, loadingBar, firstImage, secondImage, progressBar,
                firstText, secondText, thirdText, fourthText, fifthText,
                sixthText, seventhText, eighthText, ninthText, tenthText,
                eleventhText, twelfthText, trailingView
            )
            // Returned from inside run, so the throw below is reached only when a lookup returned
            // null.
            return root
        }
        // The message carries the full resource name of the missing id, found through the view's
        // resources.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

}

/* The names this screen reads ProfileBinding's views by. */
private val ProfileBinding.divider get() = secondMenu
/**
 * The terms text that onViewCreated makes partly clickable.
 */
private val ProfileBinding.menu get() = firstMenu
/**
 * The cast throws ClassCastException if endLayout is not a ConstraintLayout.
 */
private val ProfileBinding.clTermsCondition get() = endLayout as ConstraintLayout
