/*
 * Collects a partial payment amount in a bottom sheet and checks it against a minimum and a
 * maximum taken from the shared FlightBookingViewModel. On confirm, it stores the amount in
 * partialPaymentAmount, sets isProcessing to true and closes. onCreateView builds the binding.
 * onViewCreated wires focus, text, click and back-press handling and sets the currency label.
 * onResume loads the stored amount into the field. Every edit runs validateAmount and then
 * updateSubtitle, so the error styling, the subtitle and the confirm button's enabled state follow
 * the typed value. showError is the only place that disables the button, and validateAmount's
 * success branches are the only places that re-enable it.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import layouts.DateOfBirthBinding
import app.databinding.wrapper.ButtonBinding
import app.hometown.support.BaseBottomSheetFragment
import androidx.core.content.ContextCompat as ContextColors
import app.viewmodel.FlightBookingViewModel
import views.ViewFinder
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.setVisibilityForAll
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel

class PartialPaymentAmountBottomSheetFragment : BaseBottomSheetFragment(), View.OnClickListener {

    private var _binding: DateOfBirthBinding? = null
    val binding get() = _binding!!

    /**
     * Shared with the host activity's scope; partialPaymentAmount is read in onResume and written
     * on confirm, which lets other screens using the same instance pick up the chosen amount.
     */
    private val viewModel by sharedStateViewModel<FlightBookingViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(2131558527, container, false)
        // Bind the required child views; the first one that is missing is reported
        var missingId = 2131362459
        val etDate = ViewFinder.findChildViewById<AppCompatEditText>(view, 2131362459)
        if (etDate != null) {
            missingId = 2131362471
            val vBottomLine = ViewFinder.findChildViewById<View>(view, 2131362471)
            if (vBottomLine != null) {
                missingId = 2131362525
                val buttonView = ViewFinder.findChildViewById<View>(view, 2131362525)
                if (buttonView != null) {
                    // The view found here must be a MaterialButton, or this cast throws
                    // ClassCastException; later code reaches it as clButton.button.
                    val clButton = ButtonBinding(27, buttonView as MaterialButton)
                    missingId = 2131362647
                    val ivClose = ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362647)
                    if (ivClose != null) {
                        missingId = 2131362658
                        val icError = ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362658)
                        if (icError != null) {
                            missingId = 2131362660
                            val ivClearDate = ViewFinder.findChildViewById<AppCompatImageView>(view, 2131362660)
                            if (ivClearDate != null) {
                                missingId = 2131363414
                                val tvCurrency = ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363414)
                                if (tvCurrency != null) {
                                    missingId = 2131363530
                                    val tvSubtitle = ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363530)
                                    if (tvSubtitle != null) {
                                        missingId = 2131363633
                                        val tvError = ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363633)
                                        if (tvError != null) {
                                            missingId = 2131363636
                                            // These last two views are only checked for presence;
                                            // the binding does not keep them.
                                            if (ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363636) != null) {
                                                missingId = 2131363815
                                                if (ViewFinder.findChildViewById<AppCompatTextView>(view, 2131363815) != null) {
                                                    val root = view as ConstraintLayout
                                                    // Arguments are positional, so their order must
                                                    // match the binding constructor.
                                                    _binding = DateOfBirthBinding(
                                                        root, etDate, vBottomLine, clButton, ivClose, icError,
                                                        ivClearDate, tvCurrency, tvSubtitle, tvError
                                                    )
                                                    return root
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
        // Reached only when a lookup failed; missingId names the first absent view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            // Leaving the field revalidates it, so an untouched empty field still shows the
            // minimum-amount error.
            etDate.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) validateAmount()
            }

            // This watcher also fires on programmatic changes: the setText in onResume and the
            // clearing in onClick both run validateAmount and updateSubtitle through it.
            etDate.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    validateAmount()
                    updateSubtitle()
                }
            })

            setOnClickListenerForAll(listOf(clButton.button, ivClearDate, ivClose), this@PartialPaymentAmountBottomSheetFragment)

            // The cast lets the label be set from a string resource here.
            with(clButton.button as TextView) {
                text = getString(R.string.confirm)
            }

            // Back press behaves like the close icon
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
                // Registered against viewLifecycleOwner, so it is removed with the view;
                // performClick sends the press through onClick, which dismisses the sheet.
                override fun handleOnBackPressed() {
                    ivClose.performClick()
                }
            })

            // Maps the stored region code to a currency label, for example "MY" to "MYR"; any
            // other region leaves the label empty.
            tvCurrency.text = when (PrefManager.getRegion()) {
                "SG" -> "SGD"
                "MY" -> "MYR"
                "BD" -> "BDT"
                else -> ""
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Runs only when validation passes, which means the field parsed as a number in range;
            // isProcessing is set before the sheet is dismissed.
            binding.clButton.button.id -> if (validateAmount()) {
                viewModel.partialPaymentAmount = getEnteredAmount()
                viewModel.isProcessing.value = true
                dismiss()
            }

            binding.ivClearDate.id -> {
                // Setting null text fires the watcher, which already revalidates; the empty field
                // parses to null, so the minimum error shows and the button is disabled.
                binding.etDate.text = null
                validateAmount()
            }

            binding.ivClose.id -> dismiss()
        }
    }

    override fun onResume() {
        super.onResume()

        // Uses whatever text is in the field at this moment; the setText below fires the watcher,
        // which recomputes the subtitle for the loaded amount.
        updateSubtitle()

        with(binding) {
            etDate.setText(viewModel.partialPaymentAmount.toString())
            (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(etDate, InputMethodManager.SHOW_IMPLICIT)
            // Moves the cursor past as many characters as the parsed number has; for example,
            // "1200" gives 4, which is the end of the field.
            etDate.setSelection(getEnteredAmount().toString().length)
            etDate.requestFocus()
        }
    }

    /**
     * Shows the second part of the pair that getPriceParts returns for the current amount, which
     * may be null when the field does not parse.
     */
    fun updateSubtitle() {
        with(binding) {
            tvSubtitle.text = viewModel.getPriceParts(requireContext(), getEnteredAmount()).second
        }
    }

    /**
     * Returns null for empty or non-numeric text and for values outside Int range; for example,
     * "12a" and "3000000000" both give null, while "-5" gives -5.
     */
    private fun getEnteredAmount() = binding.etDate.text.toString().toIntOrNull()

    /**
     * Checks run in order (unparsable, below minimum, above maximum, in range) and each one
     * restyles the field; the result is true only in the last case.
     */
    fun validateAmount(): Boolean {
        val enteredAmount = getEnteredAmount()

        return when {
            enteredAmount == null -> {
                showMinimumAmountError()
                false
            }

            // The minimum is the first value from getPriceAmounts for partialPaymentRatio,
            // truncated to Int; for example, 250.7 gives 250, so 250 passes. With no value the
            // minimum is 0, and only negative numbers fail.
            enteredAmount < (viewModel.getPriceAmounts(viewModel.partialPaymentRatio)?.first?.toInt() ?: 0) -> {
                showMinimumAmountError()
                false
            }

            // The Int amount is compared with the Double ceilTotalPrice; with no selected flight
            // the limit is 0.0, so any positive amount fails. For example, 1201 against 1200.0
            // fails.
            enteredAmount > (viewModel.selectedFlight.value?.ceilTotalPrice ?: 0.0) -> {
                // The message shows the first element of getPriceDisplay as the largest allowed
                // amount.
                val maxAvailableAmount = with(viewModel) { viewModel.getPriceDisplay(requireContext()).first }
                val maxAmountText = getString(R.string.it_is_not_allowed_to_add_more_fare, maxAvailableAmount)
                showError(maxAmountText)
                false
            }

            else -> {
                // An amount equal to the full price, for example 1200 against 1200.0, reuses the
                // error views with accent colours and a check icon to confirm the full payment.
                if (enteredAmount == (viewModel.selectedFlight.value?.ceilTotalPrice ?: 0.0).toInt()) {
                    with(binding) {
                        etDate.setTextColorRes(R.color.colorAccent)
                        setVisibilityForAll(View.VISIBLE, listOf(icError, tvError))
                        tvError.setTextColorRes(R.color.colorAccent)
                        tvError.text = getString(R.string.full_payment_amount_is_filled_in_perfectly)
                        vBottomLine.setBackgroundResource(R.color.colorPrimary)
                        icError.imageTintList = ContextColors.getColorStateList(requireContext(), R.color.colorAccent)
                        icError.setImageResource(R.drawable.ic_round_check_circle_24)
                        tvSubtitle.setTextColorRes(R.color.colorTransparentPrimaryMid)
                        setEnabledWithAlpha(clButton.button, true)
                    }
                } else {
                    // Any other amount in range hides the error views and puts back the normal
                    // colours.
                    with(binding) {
                        etDate.setTextColorRes(R.color.colorPrimary)
                        vBottomLine.setBackgroundResource(R.color.colorPrimary)

                        setVisibilityForAll(View.GONE, listOf(icError, tvError))
                        tvSubtitle.setTextColorRes(R.color.colorTransparentPrimaryMid)
                        setEnabledWithAlpha(clButton.button, true)
                    }
                }

                true
            }
        }
    }

    private fun showMinimumAmountError() {
        // The message uses the first formatted price for partialPaymentRatio as the smallest
        // allowed amount.
        val minAvailableAmount = with(viewModel) { viewModel.getFormattedPrices(requireContext(), viewModel.partialPaymentRatio).first }
        val minAmountText = getString(R.string.amount_in_dgyan_needs_to_be_filled_to_pay, minAvailableAmount)
        showError(minAmountText)
    }

    /**
     * Colours the field, subtitle and underline with the secondary colour, shows the given message
     * with its icon, and disables the confirm button until a later validation succeeds.
     */
    private fun showError(message: String) {
        with(binding) {
            etDate.setTextColorRes(R.color.colorSecondary)
            tvSubtitle.setTextColorRes(R.color.colorSecondary)
            vBottomLine.setBackgroundResource(R.color.colorSecondary)

            setVisibilityForAll(View.VISIBLE, listOf(icError, tvError))
            tvError.setTextColorRes(R.color.colorSecondary)
            tvError.text = message
            icError.imageTintList = ContextColors.getColorStateList(requireContext(), R.color.colorSecondary)
            icError.setImageResource(R.drawable.ic_groups_light_gray_outline_24)
            setEnabledWithAlpha(clButton.button, false)
        }
    }

}
