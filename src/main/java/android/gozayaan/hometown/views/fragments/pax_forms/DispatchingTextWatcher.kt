/*
 * Routes text changes from many input fields to screen-specific handlers, choosing the handler by
 * the kind number given at construction. afterTextChanged does most of the work: kinds 0 to 5 and
 * 11 cast target to a particular fragment and refresh its validation icons, border colours,
 * errors, counters and buttons. Any other kind except 8 is handled as the partial payment sheet.
 * Kind 8 acts only in onTextChanged, where it copies OTP digits into the widget and starts
 * verification once the code is complete. Kind and target must match, because every branch casts
 * target without a check.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.auth.OtpVerifyBody
import android.gozayaan.hometown.data.utils.otpGivenEvent
import android.gozayaan.hometown.utils.custom_otp_view.OtpTextWidget
import android.gozayaan.hometown.utils.getAndroidId
import android.gozayaan.hometown.utils.setEditTextEndDrawable
import android.gozayaan.hometown.views.fragments.login.PhoneFragment
import android.gozayaan.hometown.views.fragments.login.PinFragment
import android.gozayaan.hometown.views.fragments.login.phoneInput
import android.gozayaan.hometown.views.fragments.payment.PartialPaymentAmountBottomSheetFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceBankFormFragment
import android.gozayaan.hometown.views.fragments.remittance.RemittanceMobileBankingFragment
import android.gozayaan.hometown.views.fragments.remittance.home.RemittanceHomeFragment
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.Editable
import databinding.KycInputBinding
import android.text.TextWatcher
import android.util.Patterns
import androidx.core.content.ContextCompat as ContextColors
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as DrawableHelper
import listeners.PinOtpListener
import app.viewmodel.LoginViewModel

class DispatchingTextWatcher(
    val kind: Int,
    val target: Any?,
) : TextWatcher {
    /**
     * Runs after each edit. Kind 8 matches a no-op branch here, and any number not listed falls to
     * the partial payment branch at the end.
     */
    override fun afterTextChanged(editable: Editable?) {
        when (kind) {
            0 -> {
                val fragment = target as HomeTownOptionalFieldFragment
                val emailInput = fragment.binding.kycBinding.emailInput
                val email = emailInput.text.toString()
                if (email.isBlank() || (email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches())) {
                    fragment.showEmailError(null)
                    // The check icon appears only while the field has focus, and this state is
                    // recomputed only when the text changes.
                    if (emailInput.hasFocus()) {
                        setEditTextEndDrawable(emailInput, DrawableHelper.getDrawable(fragment.requireContext(), R.drawable.ic_form_validation_check))
                    } else {
                        setEditTextEndDrawable(emailInput, null)
                    }
                } else {
                    // Invalid text always removes the end icon, whatever the focus.
                    fragment.showEmailError(fragment.getString(R.string.kyc_verification_doc_email_error))
                    setEditTextEndDrawable(emailInput, null)
                }
            }

            1 -> {
                val fragment = target as PassportNumberFragment
                // The continue button is refreshed on every change, before the border and icon are
                // set from the fragment's own validity check.
                fragment.updateContinueButton()
                if (fragment.isInputValid()) {
                    val colorStateList = ContextColors.getColorStateList(fragment.requireContext(), R.color.border_success)
                    val textInputLayout = fragment.binding.numberField.inputLayout
                    // If getColorStateList returns null, the box stroke keeps its previous colour.
                    if (colorStateList != null) {
                        textInputLayout.setBoxStrokeColorStateList(colorStateList)
                    }
                    val editText = fragment.binding.numberField.editText
                    if (editText.hasFocus()) {
                        setEditTextEndDrawable(editText, DrawableHelper.getDrawable(fragment.requireContext(), R.drawable.ic_form_validation_check))
                    } else {
                        setEditTextEndDrawable(editText, null)
                    }
                } else {
                    val colorStateList = ContextColors.getColorStateList(fragment.requireContext(), R.color.border_default)
                    val textInputLayout = fragment.binding.numberField.inputLayout
                    val editText = fragment.binding.numberField.editText
                    if (colorStateList != null) {
                        textInputLayout.setBoxStrokeColorStateList(colorStateList)
                    }
                    setEditTextEndDrawable(editText, null)
                }
                // Only non-blank text clears the error, and it does so without re-checking
                // validity. A blank input leaves any error that is already shown.
                if (fragment.getInputText().isBlank().not()) {
                    fragment.showError(null)
                }
                fragment.updateDigitLeftText()
            }

            2 -> {
                val fragment = target as WorkPermitFragment
                fragment.updateSubmitButton()
                if (fragment.isNumberValid()) {
                    val colorStateList = ContextColors.getColorStateList(fragment.requireContext(), R.color.border_success)
                    // binding.b is cast to KycInputBinding to reach the input layout and edit
                    // text. Otherwise the branch mirrors kind 1, using the submit button and digit
                    // counter.
                    val textInputLayout = (fragment.binding.b as KycInputBinding).tilInput
                    if (colorStateList != null) {
                        textInputLayout.setBoxStrokeColorStateList(colorStateList)
                    }
                    val editText = (fragment.binding.b as KycInputBinding).etInput
                    if (editText.hasFocus()) {
                        setEditTextEndDrawable(editText, DrawableHelper.getDrawable(fragment.requireContext(), R.drawable.ic_form_validation_check))
                    } else {
                        setEditTextEndDrawable(editText, null)
                    }
                } else {
                    val colorStateList = ContextColors.getColorStateList(fragment.requireContext(), R.color.border_default)
                    val textInputLayout = (fragment.binding.b as KycInputBinding).tilInput
                    val editText = (fragment.binding.b as KycInputBinding).etInput
                    if (colorStateList != null) {
                        textInputLayout.setBoxStrokeColorStateList(colorStateList)
                    }
                    setEditTextEndDrawable(editText, null)
                }
                if (fragment.getInputNumber().isBlank().not()) {
                    fragment.showError(null)
                }
                fragment.updateDigitCounter()
            }

            // The bank form only refreshes its end icon and then its confirm button; no validation
            // happens in this class.
            3 -> {
                val fragment = target as RemittanceBankFormFragment
                fragment.updateEndIcon()
                fragment.updateConfirmButton()
            }

            // The mobile banking screen refreshes its end icon, bottom view visibility and focus
            // state, in that order.
            4 -> {
                val fragment = target as RemittanceMobileBankingFragment
                fragment.updateInputEndIcon()
                fragment.updateBottomViewVisibility()
                fragment.updateInputFocusState()
            }

            5 -> {
                (target as RemittanceHomeFragment).updateSendButton()
            }

            // This kind acts only in onTextChanged.
            8 -> Unit

            // Kinds 6, 7, 9 and 10 were the search view's, the Material text field's and the
            // country code picker's own watchers; the served libraries install those themselves,
            // so nothing here builds them.

            11 -> {
                val fragment = target as PhoneFragment
                fragment.updateButtonState()
                // While the field is blank, the error is left untouched, so an earlier error stays
                // until typing resumes.
                if (!fragment.getPhoneNumber().isBlank()) {
                    if (fragment.isPhoneNumberValid()) {
                        fragment.showError(null)
                        setEditTextEndDrawable(fragment.binding.phoneInput, DrawableHelper.getDrawable(fragment.requireContext(), R.drawable.ic_form_validation_check))
                    } else {
                        val phoneLengthRange = LoginViewModel.getPhoneLengthRange()
                        val phoneLength = fragment.getPhoneNumber().length
                        // An invalid number is flagged only if its length is already within the
                        // allowed range or it contains + or -. With a range of, say, 10..11, an
                        // invalid 7-digit entry shows no error yet, while an invalid 11-digit one
                        // does.
                        if (phoneLength in phoneLengthRange.first..phoneLengthRange.last ||
                            fragment.getPhoneNumber().contains("+", true) ||
                            fragment.getPhoneNumber().contains("-", true)
                        ) {
                            fragment.showError(fragment.getString(R.string.phone_error_message))
                        } else {
                            fragment.showError(null)
                        }
                    }
                }
                // The counter is updated before trimming, so on this pass it reflects the
                // over-long length.
                fragment.updateDigitCounter()
                // Cut the input back to the maximum allowed phone length
                val phoneLength = fragment.getPhoneNumber().length
                val phoneLengthRange = LoginViewModel.getPhoneLengthRange()
                if (phoneLength > phoneLengthRange.last) {
                    val phoneNumber = fragment.getPhoneNumber()
                    val phoneLength = fragment.getPhoneNumber().length
                    val phoneLengthRange2 = LoginViewModel.getPhoneLengthRange()
                    // dropLast keeps exactly as many leading characters as the range's last value.
                    // For example, a 13-character entry against a maximum of 11 drops 2
                    // characters.
                    val random = phoneNumber.dropLast(phoneLength - phoneLengthRange2.last)
                    val phoneField = fragment.binding.phoneInput
                    // setText fires the field's watchers again. If this watcher is attached to
                    // that field, the new length equals the maximum, so the trim does not repeat.
                    phoneField.setText(random)
                    // Puts the cursor at the end of the trimmed text instead of where setText
                    // leaves it.
                    phoneField.setSelection(fragment.getPhoneNumber().length)
                }
            }

            else -> {
                // Every kind not matched above lands here, including 6, 7, 9, 10 and anything
                // above 11, and it needs a PartialPaymentAmountBottomSheetFragment target.
                val fragment = target as PartialPaymentAmountBottomSheetFragment
                fragment.updateSubtitle()
                fragment.validateAmount()
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        when (kind) {
            // No kind does anything before a change. Kinds above 8 match no branch, which a when
            // statement allows.
            0, 1, 2, 3, 4, 5, 6, 7, 8 -> Unit
        }
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (kind) {
            // Only kind 8 does work on this callback.
            0, 1, 2, 3, 4, 5 -> Unit

            8 -> {
                // The !! throws NullPointerException if the sequence is null.
                val otpText = charSequence!!
                val otpWidget = target as OtpTextWidget
                val otpListener = otpWidget.otpListener
                // Verify the code once every digit is entered and a network is available
                if (otpListener != null && otpText.length == otpWidget.otpLength) {
                    val otp = otpText.toString()
                    // The widget's listener must be a PinOtpListener whose fragment is a
                    // PinFragment; otherwise these casts throw.
                    val pinFragment = (otpListener as PinOtpListener).fragment as PinFragment
                    // The attempt count rises on every complete entry, regardless of the network
                    // check below.
                    pinFragment.otpAttemptCount++
                    val context = pinFragment.requireContext()
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = manager.activeNetwork
                    if (activeNetwork != null) {
                        val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
                        // A network counts as usable if it has Wi-Fi or cellular transport or
                        // reports any nonzero bandwidth. The code must also be exactly six
                        // characters long, so a widget whose otpLength differs never reaches
                        // verification.
                        if (networkCapabilities != null &&
                            (
                                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                    networkCapabilities.linkUpstreamBandwidthKbps > 0 ||
                                    networkCapabilities.linkDownstreamBandwidthKbps > 0
                                ) &&
                            otp.length == 6
                        ) {
                            pinFragment.getViewModel()
                            // Logs the OTP event with empty properties before the request body is
                            // built.
                            otpGivenEvent(Properties())
                            val viewModel = pinFragment.getViewModel()
                            // The body combines the view model's phone number, the typed code, the
                            // fragment's verificationId and the value returned by getAndroidId.
                            val body = OtpVerifyBody(
                                pinFragment.getViewModel().phoneNumber,
                                otp,
                                pinFragment.verificationId,
                                getAndroidId(pinFragment.requireContext()),
                            )
                            // The body is posted to the view model's otpVerifyTrigger, and then
                            // the fragment's progress bar is shown.
                            viewModel.otpVerifyTrigger.postValue(body)
                            (pinFragment.binding!!.progressBar as androidx.core.widget.ContentLoadingProgressBar).show()
                        }
                    }
                }
                // These two calls run on every change, complete or not, so the widget's display
                // and cursor always follow the typed text.
                otpWidget.setOTP(otpText)
                otpWidget.updateCursorPosition(otpText.length)
            }

            // Kind 7 also does nothing here, and kinds that are not listed match no branch.
            7 -> Unit
        }
    }
}
