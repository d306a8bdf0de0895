/*
 * Turns the PIN fragment's observed values into UI and session changes. Each instance handles one
 * kind, so a single class can serve three observers. A finished OTP request state posts its result
 * to the view model's phoneTrigger. An OTP request result restarts the countdown and stores the
 * request id. A login response saves tokens and the phone number, fires success events, asks
 * MainActivity to update the profile and navigates by the stored login type. Any missing or
 * unsuccessful login goes through handleLoginFailure.
 */
package app.pin

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.OTPLoginResponse
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtToken
import android.gozayaan.hometown.data.models.auth.RequestOTPResult
import android.gozayaan.hometown.data.models.auth.UpdateProfileBody
import android.gozayaan.hometown.data.utils.LiveDataState
import android.gozayaan.hometown.data.utils.otpLoginSuccessEvent
import android.gozayaan.hometown.data.utils.otpVerificationSuccessEvent
import android.gozayaan.hometown.utils.ModuleLambda
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setNavGraph
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.views.MainActivity
import android.gozayaan.hometown.views.fragments.login.PinFragment
import android.os.Bundle
import android.widget.Toast
import android.gozayaan.hometown.utils.custom_otp_view.OtpTextWidget
import androidx.core.widget.ContentLoadingProgressBar
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import callbacks.ActionCallback
import com.segment.analytics.Properties

/**
 * Observer callback for [PinFragment], dispatching on [kind]:
 *   0    : result of an OTP request
 *   1    : login response
 *   else : state of the OTP request (errors and success)
 */
class PinFragmentObserver(
    private val kind: Int,
    private val fragment: PinFragment,
) : ActionCallback {
    /**
     * The argument must match the kind's type, since a value of any other type makes the cast
     * throw ClassCastException.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> fragment.bindOtpRequest(arg as RequestOTPResult?)
        1 -> fragment.bindLogin(arg as OTPLoginResponse?)
        else -> fragment.observeLoading(arg as LiveDataState?)
    }

    // ── other kinds : OTP request state ──────────────────────────────────────
    private fun PinFragment.observeLoading(state: LiveDataState?): Unit {
        if (state == null) return
        // Nothing happens while the request is in progress, and an error takes precedence over a
        // success when both are set.
        if (!state.isInProgress) {
            val onError = state.onError
            if (onError != null) {
                val msg = onError.contentIfNotHandled
                // Only a String payload is shown as a toast, and any other payload is dropped
                // silently.
                if (msg is String) {
                    Toast.makeText(requireContext(), msg, Toast.LENGTH_LONG).show()
                }
            } else {
                // A success already marked hasBeenHandled is skipped, so replaying the same state
                // does not post the result twice.
                state.onSuccess?.takeIf { !it.hasBeenHandled }?.let {
                    // If the success payload is not a RequestOTPResult, this cast throws.
                    val result = it.contentIfNotHandled as RequestOTPResult
                    otpViewModel.phoneTrigger.postValue(result)
                }
            }
        }
    }

    // ── kind 0 : OTP request result ──────────────────────────────────────────
    private fun PinFragment.bindOtpRequest(result: RequestOTPResult?): Unit {
        // A null result changes nothing, and any running countdown keeps going.
        val response = result ?: return
        // The old timer is cancelled before it is replaced, so two timers never write into
        // tvMessage at once.
        countDownTimer?.cancel()
        val remainingRaw = response.calculateRemainingTimeMillis()
        hideHelpLinks()
        val b = binding!!
        b.tvMessage.setVisible()
        b.tvHavingProblem.setGone()
        b.tvTakeHelp.setGone()
        b.tvSendAgain.setGone()
        val remaining = remainingRaw
        // The timer is kept in countDownTimer so that a later request or its own onFinish can
        // cancel it.
        countDownTimer = PinCountdownTimer(remaining, this).apply { start() }
        // A missing request id is stored as an empty string.
        verificationId = response.requestId ?: ""
    }

    // ── kind 1 : login response ──────────────────────────────────────────────
    private fun PinFragment.bindLogin(result: OTPLoginResponse?): Unit {
        (binding!!.progressBar as ContentLoadingProgressBar).hide()
        if (result != null) {
            result.otpLoginResponseResult?.let {
                // PrefManager.token is updated only for a non-null access token, but the JwtToken
                // below is saved either way.
                it.access?.let { access -> PrefManager.token = access }
                PrefManager.saveJwtToken(
                    JwtToken(it.access, it.refresh, it.accessExpiryTime, it.refreshExpiryTime)
                )
            }
            // Tokens are saved before the status is checked, so they stay stored even when the
            // status is not success.
            val status = result.status
            if (status != null) {
                // The phone number is saved for any non-null status, as an empty string when the
                // view model has none.
                PrefManager.savePhone(otpViewModel.phoneNumber ?: "")
                // For a status other than success, run calls handleLoginFailure once and yields
                // false, so execution skips the success block and the method ends.
                val loggedInChain = status.equals("success", ignoreCase = true) || run {
                    handleLoginFailure()
                    false
                }
                if (loggedInChain) {
                    otpVerificationSuccessEvent(Properties())
                    otpLoginSuccessEvent(Properties())
                    // If the host activity is not a MainActivity, this cast throws.
                    val main = activity as MainActivity
                    main.profileViewModel.profileUpdateTrigger.postValue(
                        UpdateProfileBody(
                            PrefManager.fcmToken,
                            language = PrefManager.language,
                            nationality = PrefManager.nationality,
                            passportCountry = PrefManager.nationality,
                            platform = "ANDROID",
                            region = PrefManager.region,
                        )
                    )
                    (activity as MainActivity).observeProfileInfo(ModuleLambda(10))

                    // The onboarding, expired-token and any unknown login types all behave the
                    // same: they prefill, mark the load list completed and reset the nav graph.
                    when (PrefManager.getLoginType()) {
                        "login_from_search_key" -> {
                            // Creates the shared view model before navigating on.
                            sharedViewModel
                            // A user with pax data lacking a fin goes through a_2.x with
                            // isFromPaxJourney set to false; every other user opens the web view
                            // with an empty source.
                            if (PrefManager.getUser()?.doesHavePaxDataWithoutFin() == true) {
                                loginViewModel.prefillFromUser()
                                val navController = getNavController()
                                // Without a nav controller, the login is treated as failed even
                                // though the tokens are already saved.
                                if (navController != null) {
                                    a_2.x("isFromPaxJourney", false, navController, 2131362025, null)
                                } else {
                                    handleLoginFailure()
                                }
                            } else {
                                val navController = getNavController()
                                if (navController != null) {
                                    val webViewArgs = Bundle().apply { putString("source", "") }
                                    navController.navigate(R.id.action_loginBottomSheetFragment_to_WebViewFragment, webViewArgs, null)
                                } else {
                                    handleLoginFailure()
                                }
                            }
                        }
                        "login_from_home_key" -> {
                            loginViewModel.prefillFromUser()
                            val navController = getNavController()
                            if (navController != null) {
                                // The pop is inclusive, so phoneFragment and everything above it
                                // are removed from the back stack.
                                navController.popBackStack(R.id.phoneFragment, true)
                            } else {
                                handleLoginFailure()
                            }
                        }
                        "login_from_onboarding_key" -> {
                            loginViewModel.prefillFromUser()
                            PrefManager.setLoadCompletedList(true)
                            requireActivity().setNavGraph()
                        }
                        "login_from_expired_token_key" -> {
                            loginViewModel.prefillFromUser()
                            PrefManager.setLoadCompletedList(true)
                            requireActivity().setNavGraph()
                        }
                        else -> {
                            loginViewModel.prefillFromUser()
                            PrefManager.setLoadCompletedList(true)
                            requireActivity().setNavGraph()
                        }
                    }
                    return
                }
            } else {
                // A null status skips saving the phone number and goes straight to the failure
                // path.
                handleLoginFailure()
            }
        } else {
            // A null response only hides the progress bar and then runs the failure path.
            handleLoginFailure()
        }
    }

    // ── Shared failure path for a missing or failed login ────────────────────
    private fun PinFragment.handleLoginFailure() {
        // Resend links appear once resendCount reaches 3, so a count of 2 still hides them.
        if (resendCount >= 3) {
            showResendLinks()
        }
        (binding!!.otpWidget as OtpTextWidget).boxes?.forEach { box ->
            box.setViewState(-1)
        }
    }
}
