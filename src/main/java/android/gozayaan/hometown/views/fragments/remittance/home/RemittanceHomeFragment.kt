/*
 * Builds the remittance home screen and keeps it in step with the view model's dollar-rate quote.
 * onCreateView looks up each child view and stores the views in binding, which every other method
 * reads. onViewCreated then styles the header, registers click handling and observers on the quote
 * and its two loading flags, and attaches the amount field's text watchers. Each new quote
 * refreshes fee visibility, the summary texts and the send button. AmountInputJob calls the same
 * update helpers as the amount changes. Sending proceeds only when the typed amount passes the
 * user's policy and equals the current quote's amount.
 */
package android.gozayaan.hometown.views.fragments.remittance.home

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.DollarRateQuery
import android.gozayaan.hometown.data.models.local.remittance.LocalNoTransactionFeeDialogState
import android.gozayaan.hometown.data.utils.remittanceHomeDollarRateViewed
import android.gozayaan.hometown.data.utils.remittanceHomeSendMoneyClicked
import android.gozayaan.hometown.data.utils.remittanceHomeTransactionLimitViewed
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import android.gozayaan.hometown.utils.toEditable
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.pax_forms.DispatchingTextWatcher
import android.gozayaan.hometown.views.fragments.pax_forms.FormFocusChangeListener
import android.gozayaan.hometown.views.fragments.remittance.RemittanceDebounceTextWatcher
import android.gozayaan.hometown.data.models.remittance.RemittanceUserData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.setFragmentResultListener
import androidx.privacysandbox.ads.adservices.java.internal.a_2

import views.ViewFinder as ViewLookup
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties

import androidx.core.content.ContextCompat as ContextColors
import viewbinding.DomesticCitySelectionBinding

/**
 * The fragment is its own click listener for the header and action views registered in
 * onViewCreated, and onClick routes each tap by view id.
 */
class RemittanceHomeFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Assigned only in onCreateView, and every other method reads it, so calling any of them
     * before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DomesticCitySelectionBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558561, container, false)
        // Binds every required child view; stops at the first one missing from the layout.
        var missingId = 2131362168
        run bind@{
            val loaderBar = ViewLookup.findChildViewById(view, missingId) as ProgressBar? ?: return@bind
            missingId = 2131362180
            val sendMoneyButton = ViewLookup.findChildViewById(view, missingId) as MaterialButton? ?: return@bind
            missingId = 2131362250
            val sendingLabel = ViewLookup.findChildViewById(view, missingId) as ConstraintLayout? ?: return@bind
            missingId = 2131362269
            // Some lookups only check that the view is present, and their results are not passed
            // into the binding.
            ViewLookup.findChildViewById(view, missingId) as ConstraintLayout? ?: return@bind
            missingId = 2131362291
            ViewLookup.findChildViewById(view, missingId) as ConstraintLayout? ?: return@bind
            missingId = 2131362311
            val feeSection = ViewLookup.findChildViewById(view, missingId) as ConstraintLayout? ?: return@bind
            missingId = 2131362365
            val headerView = ViewLookup.findChildViewById<View>(view, missingId) ?: return@bind
            val includedHeader = c_2.a(headerView)
            missingId = 2131362410
            val loaderBar2 = ViewLookup.findChildViewById(view, missingId) as ProgressBar? ?: return@bind
            missingId = 2131362464
            val amountEditText = ViewLookup.findChildViewById(view, missingId) as AppCompatEditText? ?: return@bind
            missingId = 2131362698
            ViewLookup.findChildViewById(view, missingId) as AppCompatImageView? ?: return@bind
            missingId = 2131362724
            ViewLookup.findChildViewById(view, missingId) as AppCompatImageView? ?: return@bind
            missingId = 2131362892
            ViewLookup.findChildViewById(view, missingId) as NestedScrollView? ?: return@bind
            missingId = 2131363341
            val convertedAmountText = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363406
            val fxRateText = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363414
            val currencyLabel = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363436
            val infoLabel = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363454
            val feeDetailLabel = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363512
            ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363520
            ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363553
            ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363571
            val amountLabel = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363572
            val resultLabel = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363621
            val originalFeeText = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363637
            ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363713
            val dollarRateView = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363715
            val feeInfoText = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363735
            ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363767
            val totalAmountText = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363776
            val feeText = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363781
            val feeToggleText = ViewLookup.findChildViewById(view, missingId) as AppCompatTextView? ?: return@bind
            missingId = 2131363870
            val discountLabel = ViewLookup.findChildViewById<View>(view, missingId) ?: return@bind
            // The root is cast to ConstraintLayout, so a layout with a different root type throws
            // ClassCastException here.
            binding = DomesticCitySelectionBinding(
                view as ConstraintLayout,
                loaderBar, sendMoneyButton, sendingLabel, feeSection, includedHeader, loaderBar2,
                amountEditText, convertedAmountText, fxRateText, currencyLabel, infoLabel, feeDetailLabel,
                amountLabel, resultLabel, originalFeeText, dollarRateView, feeInfoText,
                totalAmountText, feeText, feeToggleText, discountLabel
            )
            // Returning from here skips the throw below, which is reached only through an early
            // return@bind from a missing view.
            return binding.root
        }
        // getResourceName turns the numeric missingId into a readable resource name for the
        // message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting both loading flags means a recreated view's observers receive false and start
        // with the loaders hidden.
        viewModel.isRateLoading.value = false
        viewModel.getRateLoading().value = false
    }

    override fun onResume() {
        super.onResume()

        setSystemBarColors(requireActivity(), R.color.pri_80)

        // A blank or non-integer amount gives 0, and fetchDollarRate is still called with that 0.
        val amount = getAmountText()?.toIntOrNull() ?: 0

        fetchDollarRate(DollarRateQuery(amount = amount))

        // Restores a stored amount, such as the one saved before moving to transaction details,
        // where 0 means nothing is stored. Setting the text also fires the text watchers added in
        // onViewCreated.
        viewModel.sendSgdAmount.takeIf { it != 0 }?.let {
            binding.amountEditText.text = viewModel.sendSgdAmount.toString().toEditable
            binding.amountEditText.setSelection(binding.amountEditText.text?.length ?: 0)
        }

        // These two calls use whatever quote is already in dollarRateLiveData, and the new fetch
        // updates the views later through the observers.
        updateSummary()
        updateSendButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setFragmentResultListener("kyc_is_verified") { _, _ ->
        }

        with(binding) {
            with(includedHeader) {
                (a as ConstraintLayout).setBackgroundTintList(
                    ContextColors.getColorStateList(requireContext(), R.color.pri_80)
                )
                (b as AppCompatImageView).setImageTintList(
                    ContextColors.getColorStateList(requireContext(), R.color.white)
                )
                val titleText = h as AppCompatTextView
                titleText.setTextColorRes(R.color.white)
                titleText.text = getString(R.string.money_transfer)
                (f as AppCompatTextView).setTextColorRes(R.color.white)
                (c as AppCompatImageView).setImageTintList(
                    ContextColors.getColorStateList(requireContext(), R.color.white)
                )
                val backLayout = d as LinearLayoutCompat
                registerBackHandler(backLayout)
                // Six views share this fragment as their listener, and onClick tells them apart by
                // view id.
                val viewsToSetClickListener = listOf(
                    backLayout, f as AppCompatTextView, c as AppCompatImageView,
                    binding.sendMoneyButton, binding.dollarRateView, binding.feeInfoText
                )
                setOnClickListenerForAll(viewsToSetClickListener, this@RemittanceHomeFragment)
            }

            // The region code picks the currency label, and any other region leaves the label
            // empty.
            currencyLabel.text = when (PrefManager.region) {
                "SG" -> "SGD"
                "MY" -> "MYR"
                "BD" -> "BDT"
                else -> ""
            }
            // Runs on every new quote value, including null. It refreshes the fee views, summary
            // texts and send button, and hides both loaders.
            viewModel.dollarRateLiveData.observe(viewLifecycleOwner) {
                updateFeeViews()
                updateSummary()
                updateSendButton()
                setVisibilityForAll(View.INVISIBLE, listOf(loaderBar, loaderBar2))
            }
            // The rate line, the amount range and the fee-free sheet (RemittanceHomeCallback 1).
            viewModel.dollarRateLiveData.observe(viewLifecycleOwner) { RemittanceHomeCallback(this@RemittanceHomeFragment, 1)(it) }
            // A failed quote (RemittanceHomeCallback 2).
            viewModel.getRateLoading().observe(viewLifecycleOwner) { RemittanceHomeCallback(this@RemittanceHomeFragment, 2)(it) }
            // A true value swaps the result texts for the loaders, and false swaps them back.
            // After the VISIBLE pass, the discount rows are hidden again when the current quote
            // has no fee discount.
            viewModel.isRateLoading.observe(viewLifecycleOwner) { loading ->
                if (loading == true) {
                    setVisibilityForAll(View.VISIBLE, listOf(loaderBar, loaderBar2))
                    setVisibilityForAll(View.INVISIBLE, listOf(resultLabel, sendingLabel, discountLabel, totalAmountText, convertedAmountText, feeText, feeDetailLabel, originalFeeText, fxRateText))
                } else {
                    setVisibilityForAll(View.INVISIBLE, listOf(loaderBar, loaderBar2))
                    setVisibilityForAll(View.VISIBLE, listOf(resultLabel, sendingLabel, discountLabel, totalAmountText, convertedAmountText, feeText, feeDetailLabel, originalFeeText, fxRateText))
                    if (!hasFeeDiscount()) setVisibilityForAll(View.GONE, listOf(originalFeeText, feeDetailLabel, discountLabel))
                }
            }
            val remittanceDebounceTextWatcher = RemittanceDebounceTextWatcher(this@RemittanceHomeFragment, this)
            with(amountEditText) {
                addTextChangedListener(remittanceDebounceTextWatcher)
                addTextChangedListener(DispatchingTextWatcher(5, this@RemittanceHomeFragment))
                onFocusChangeListener = FormFocusChangeListener(binding, 2, this@RemittanceHomeFragment)
            }
        }
    }

    /**
     * Shows the amount and fee rows. The original fee, fee detail and discount rows appear only
     * when the quote's first discount applies to fees. Called from the quote observer and from
     * AmountInputJob for amounts from 1 to 10000.
     */
    fun updateFeeViews() {
        with(binding) {
            setVisibilityForAll(
                View.VISIBLE,
                listOf(
                    sendingLabel,
                    feeText,
                    resultLabel,
                    amountLabel,
                    totalAmountText
                )
            )
            if (hasFeeDiscount()) {
                setVisibilityForAll(
                    View.VISIBLE,
                    listOf(
                        originalFeeText,
                        feeDetailLabel,
                        discountLabel
                    )
                )
            } else {
                setVisibilityForAll(View.GONE, listOf(originalFeeText, feeDetailLabel, discountLabel))
            }
        }
    }

    /**
     * Styles the fee section by the user's policy. Within the limits, it uses
     * bg_remittance_within_limit and hides both limit texts. Otherwise it uses the out-of-limit
     * background and shows them. With no user data or no policy, isAmountValid is false, so the
     * out-of-limit style applies.
     */
    fun updateFeeSection() {
        with(binding) {
            val feeLayoutVisible = isAmountValid()
            val views = listOf(
                feeToggleText,
                feeInfoText,
            )
            if (feeLayoutVisible) {
                setVisibilityForAll(View.GONE, views)
                feeSection.setBackgroundResource(R.drawable.bg_remittance_within_limit)
            } else {
                feeSection.setBackgroundResource(R.drawable.bg_remittance_out_of_limit)
                setVisibilityForAll(View.VISIBLE, views)
            }
        }
    }

    /**
     * Fills the summary from the current quote, and with no quote each field shows "0" and the
     * rate line reads "0 x 0*". With a fee discount, originalFeeText gets the undiscounted fee and
     * feeText the discounted one. Otherwise feeText gets the fee prefixed with "+ ".
     */
    fun updateSummary() {
        with(binding) {
            if (hasFeeDiscount()) {
                originalFeeText.text = viewModel.dollarRateLiveData.value?.formattedFeeWithCurrencyText ?: "0"
                feeText.text = viewModel.dollarRateLiveData.value?.getFormattedFeeWithDiscountAndCurrencyText() ?: "0"
            } else {
                feeText.text = "+ " + (viewModel.dollarRateLiveData.value?.formattedFeeWithCurrencyText ?: "0")
            }
            totalAmountText.text = viewModel.dollarRateLiveData.value?.getTotalAmountToPayWithCurrencyText() ?: "0"
            convertedAmountText.text = viewModel.dollarRateLiveData.value?.formattedConvertedAmountWithCurrencyText ?: "0"
            fxRateText.text = "${viewModel.dollarRateLiveData.value?.formattedOriginalAmount ?: 0} x ${viewModel.dollarRateLiveData.value?.fxRate ?: 0}*"
        }
    }

    /**
     * Only the first entry of the discount list is checked. A null quote, a null list or an empty
     * list gives false.
     */
    fun hasFeeDiscount() = viewModel.dollarRateLiveData.value?.discountList?.firstOrNull()?.applyOnFees ?: false

    /**
     * Callers treat a null, blank or non-integer result as the amount 0.
     */
    fun getAmountText() = binding.amountEditText.text?.toString()

    /**
     * True only when user data exists and its policy accepts the amount through isValidAttempts. A
     * missing user or policy gives false, and non-integer text is checked as 0.
     */
    fun isAmountValid(): Boolean {
        val user = viewModel.userData ?: return false
        val amount = getAmountText()?.toIntOrNull() ?: 0

        return user.policy?.isValidAttempts(amount) ?: false
    }

    /**
     * Uses GONE, so the hidden rows collapse instead of keeping their space. The converted amount
     * and rate texts are not part of this list.
     */
    fun hideResults() = with(binding) {
        setVisibilityForAll(
            View.GONE,
            listOf(
                loaderBar,
                sendingLabel,
                feeText,
                originalFeeText,
                feeDetailLabel,
                discountLabel,
                resultLabel,
                amountLabel,
                totalAmountText,
            )
        )
    }

    /**
     * Re-evaluated from onResume and on every quote update, so the button follows the latest
     * quote.
     */
    fun updateSendButton() = with(binding) {
        setEnabledWithAlpha(sendMoneyButton, canSendMoney())
    }

    /**
     * Needs a policy-valid, non-zero amount and a quote whose originalAmount, converted with
     * toInt(), equals the typed amount. Example: typing 500 while the quote still holds 400 keeps
     * sending disabled until a quote for 500 arrives.
     */
    fun canSendMoney(): Boolean {
        val validAmount = isAmountValid()
        val rawAmount = if (validAmount) getAmountText()?.toIntOrNull() ?: 0 else 0
        val amountToConvert = (viewModel.dollarRateLiveData.value?.originalAmount ?: 0).toInt()

        return validAmount && rawAmount == amountToConvert && (viewModel.dollarRateLiveData.value != null) && (getAmountText()?.toIntOrNull() ?: 0) != 0
    }

    /**
     * Records the sheet as shown now. A verified user's count resets to 0, and otherwise the
     * stored count, or 0 if none is stored, goes up by one, so 2 becomes 3. The state is saved
     * before the sheet's action id is passed to a_2.w, and that happens only if getNavController
     * returns a controller.
     */
    fun updateFeeDialogState(isVerified: Boolean) {
        val currentTime = DateUtils.nowDateTime()
        val currentCount = PrefManager.noTransactionFeeDialogState?.dayShowCount ?: 0
        val newState = LocalNoTransactionFeeDialogState(
            lastShowDate = currentTime,
            dayShowCount = if (isVerified) 0 else currentCount + 1
        )
        PrefManager.saveNoTransactionFeeDialogState(newState)

        getNavController()?.let { a_2.w(it, R.id.action_home_fragment_to_no_transaction_fee_bottom_sheet, null) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            (binding.includedHeader.d as LinearLayoutCompat).id -> {
                // Clearing the quote and the stored amount in both the view model and its saved
                // state stops onResume from restoring the old amount.
                viewModel.setDollarRate(null)
                viewModel.sendSgdAmount = 0
                viewModel.stateHandle["remittance_send_sgd_amount_state_handle"] = 0
                getNavController()?.handleDeepLink(requireActivity())
            }

            (binding.includedHeader.f as AppCompatTextView).id, (binding.includedHeader.c as AppCompatImageView).id -> {
                getNavController()?.let { a_2.w(it, 2131362028, null) }
            }

            binding.dollarRateView.id -> {
                // A tap on the rate before any quote exists does nothing.
                if (viewModel.dollarRateLiveData.value != null) {
                    remittanceHomeDollarRateViewed(Properties())
                    getNavController()?.let { a_2.w(it, R.id.action_home_fragment_to_all_discounts_bottom_sheet, null) }
                }
            }

            binding.feeInfoText.id -> {
                remittanceHomeTransactionLimitViewed(Properties())
                getNavController()?.let { a_2.w(it, R.id.action_home_fragment_to_transaction_limit_bottom_sheet, null) }
            }

            binding.sendMoneyButton.id -> {
                // The analytics event is sent on every tap before any check. isTrxFee is true when
                // the quote's fees are non-null and non-empty.
                remittanceHomeSendMoneyClicked(
                    Properties()
                        .putValue("sentAmount", getAmountText())
                        .putValue("isTrxFee", viewModel.dollarRateLiveData.value?.fees.isNullOrEmpty().not())
                        .putValue("trxFee", viewModel.dollarRateLiveData.value?.fees)
                        .putValue("dollarRate", viewModel.dollarRateLiveData.value?.fxRate)
                        .putValue("isVerified", viewModel.userData?.isKycVerified ?: false)
                )

                // Without user data, this tap only loads it, from PrefManager if stored and
                // otherwise by observing the activity's remittance user. The user must tap again
                // to proceed.
                if (viewModel.userData == null) {
                    PrefManager.remittanceUser?.let {
                        viewModel.setUserData(it)
                        return
                    }

                    (activity as MainActivity).observeRemittanceUser { user ->
                        viewModel.setUserData(user as RemittanceUserData?)
                    }
                    return
                }

                // A verified user proceeds only when canSendMoney holds. The amount is saved in
                // both the view model and stateHandle so that onResume can restore it.
                if (viewModel.userData?.isKycVerified == true) {
                    if (canSendMoney()) {
                        val amount = getAmountText()?.toIntOrNull() ?: 0
                        viewModel.sendSgdAmount = amount
                        viewModel.stateHandle["remittance_send_sgd_amount_state_handle"] = amount
                        getNavController()?.let { a_2.w(it, R.id.action_home_fragment_to_transaction_details_fragment, null) }
                    } else {
                        // Restyling the fee section shows the limit texts when the amount fails
                        // the user's policy.
                        updateFeeSection()
                    }
                } else {
                    // An unverified user goes to the KYC journey sheet unless verification is
                    // already in process. A null isKycInProcess counts as not in process.
                    if (viewModel.userData?.isKycInProcess != true) {
                        getNavController()?.let { a_2.w(it, R.id.action_home_fragment_to_kyc_journey_bottom_sheet, null) }
                    } else {
                        getNavController()?.let { a_2.w(it, R.id.action_home_fragment_to_kyc_in_progress_bottom_sheet, null) }
                    }
                }
            }
        }
    }
}
