/*
 * Fragment for entering a one-time code sent to the phone number held by a view model that other
 * screens share. onCreateView assembles the view binding by hand, and onViewCreated wires the
 * click handlers, the OTP widget and three LiveData observers. Resend clicks post an
 * OtpRequestBody to otpResendTrigger, the help entries navigate, and each typed input is kept in
 * otp. The binding exists only between onCreateView and onDestroyView, and every method that
 * dereferences it with !! must run inside that window.
 */
package android.gozayaan.hometown.views.fragments.login

import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.OtpRequestBody
import android.gozayaan.hometown.data.utils.otpHelpNeededEvent
import android.gozayaan.hometown.data.utils.otpResendEvent
import android.gozayaan.hometown.data.utils.sendOtpInWhatsappEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.custom_otp_view.OtpTextWidget
import android.gozayaan.hometown.utils.getAndroidId
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import bindings.DatePickerBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import holders.TargetHolder
import listeners.PinOtpListener
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.pin.PinCountdownTimer
import app.pin.PinFragmentObserver
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.LoginViewModel
import app.viewmodel.PaxFormViewModel
import views.ViewFinder

class PinFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only when onCreateView finds every required child, and cleared in onDestroyView.
     */
    var binding: DatePickerBinding? = null

    /**
     * Both resend actions do nothing while this is null, and onDestroyView cancels it.
     */
    var countDownTimer: PinCountdownTimer? = null

    /**
     * Raised once for each resend that is actually posted, by text or by WhatsApp.
     */
    var resendCount = 0
    var helpStep = 0
    var otp = ""

    /** Full-length codes entered so far. */
    var otpAttemptCount = 0

    /** The request_id of the OTP request being answered; sent back with the code. */
    var verificationId: String? = null

    /**
     * Its callback, set in onViewCreated, writes a supplied code into the OTP widget. It reads
     * this.binding at call time, so once the view is gone the safe calls make it do nothing.
     */
    private val listenerHolder = TargetHolder(1)

    /**
     * All three come from Koin's sharedStateViewModel, so their LiveData can still hold values
     * posted while an earlier screen was showing.
     */
    val otpViewModel by sharedStateViewModel<LoginViewModel>()
    val loginViewModel by sharedStateViewModel<PaxFormViewModel>()
    val sharedViewModel by sharedStateViewModel<FlightBookingViewModel>()

    fun getViewModel(): LoginViewModel = otpViewModel

    /**
     * Routes by the clicked view's id against the six views registered in onViewCreated; an id
     * matching none of them does nothing.
     */
    override fun onClick(view: View?) {

        val binding = binding!!

        when (view?.id) {
            binding.headerBinding.d.id -> {
                // With no NavController found, the click is dropped.
                val navController = getNavController() ?: return
                navController.handleDeepLink(requireActivity())
            }

            binding.headerBinding.f.id -> {
                // Re-dispatches as a click on c, which this same listener handles below, so f and
                // c end in one action.
                binding.headerBinding.c.performClick()
            }

            binding.tvSendAgain.id -> {

                // The event is logged before the timer check, so it fires even when the resend is
                // skipped.
                otpResendEvent(Properties())

                // Clears the widget, then posts a request with the current phone number and device
                // id; postValue delivers it on the main thread, and the otpResendLiveData observer
                // handles the result.
                if (countDownTimer != null) {
                    resendCount++
                    (binding.otpWidget as OtpTextWidget).setOTP("")
                    otpViewModel.otpResendTrigger.postValue(
                        OtpRequestBody(
                            username = otpViewModel.phoneNumber,
                            deviceId = getAndroidId(requireContext())
                        )
                    )
                }
            }

            binding.headerBinding.c.id -> {
                // Same destination as the tvTakeHelp branch, but the event carries a screenName
                // property.
                val analyticsProperties = Properties().putValue( "screenName", "otp")
                toolbarHelpClickedEvent(analyticsProperties)
                val navController = getNavController()
                if (navController != null) {
                    // help screen
                    a_2.w(navController, 2131362028, null)
                }
            }

            binding.tvTakeHelp.id -> {

                // Logs a different event from the c branch, then navigates to the same
                // destination.
                otpHelpNeededEvent(Properties())

                val navController = getNavController()
                if (navController != null) {
                    // help screen
                    a_2.w(navController, 2131362028, null)
                }
            }

            binding.btnWhatsapp.id -> {

                sendOtpInWhatsappEvent(Properties())

                // Unlike the text resend, this cancels the running timer before posting and adds
                // channelId "1", which the text resend leaves out.
                val timer = countDownTimer
                if (timer != null) {
                    timer.cancel()
                    (binding.otpWidget as OtpTextWidget).setOTP("")
                    resendCount++
                    otpViewModel.otpResendTrigger.postValue(
                        OtpRequestBody(
                            username = otpViewModel.phoneNumber,
                            channelId = "1",
                            deviceId = getAndroidId(requireContext())
                        )
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation, not on each view recreation.
        UXCam.tagScreenName("OTPFragment")
    }

    /**
     * Each required child is looked up in turn, and missingId is set to the id about to be looked
     * up. The first failed lookup therefore leaves that id for the error message. Example: if
     * btnWhatsapp is found but the header is not, missingId is 2131362365 and the exception names
     * that resource. Two lookups are only checked for presence and not kept in the binding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(2131558540, container, false)
        // id of the view being looked up, reported if it is missing
        var missingId = 2131362195
        val btnWhatsapp = ViewFinder.findChildViewById(view, 2131362195) as MaterialButton?
        if (btnWhatsapp != null) {
            missingId = 2131362365
            val headerView = ViewFinder.findChildView(view, 2131362365)
            if (headerView != null) {
                val headerBinding = c_2.a(headerView)
                missingId = 2131362925
                val otpWidget = ViewFinder.findChildViewById(view, 2131362925) as OtpTextWidget?
                if (otpWidget != null) {
                    missingId = 2131363001
                    val progressBar = ViewFinder.findChildViewById(view, 2131363001) as ContentLoadingProgressBar?
                    if (progressBar != null) {
                        missingId = 2131363432
                        val tvDidNotReceiveCode = ViewFinder.findChildViewById(view, 2131363432) as AppCompatTextView?
                        if (tvDidNotReceiveCode != null) {
                            missingId = 2131363504
                            val tvHavingProblem = ViewFinder.findChildViewById(view, 2131363504) as AppCompatTextView?
                            if (tvHavingProblem != null) {
                                missingId = 2131363592
                                if (ViewFinder.findChildViewById(view, 2131363592) as AppCompatTextView? != null) {
                                    missingId = 2131363696
                                    val tvMessage = ViewFinder.findChildViewById(view, 2131363696) as AppCompatTextView?
                                    if (tvMessage != null) {
                                        missingId = 2131363733
                                        val tvSendAgain = ViewFinder.findChildViewById(view, 2131363733) as AppCompatTextView?
                                        if (tvSendAgain != null) {
                                            missingId = 2131363751
                                            val tvTakeHelp = ViewFinder.findChildViewById(view, 2131363751) as AppCompatTextView?
                                            if (tvTakeHelp != null) {
                                                missingId = 2131363790
                                                val tvPhoneNumber = ViewFinder.findChildViewById(view, 2131363790) as AppCompatTextView?
                                                if (tvPhoneNumber != null) {
                                                    missingId = 2131363854
                                                    if (ViewFinder.findChildView(view, 2131363854) != null) {
                                                        // The layout root must be a ConstraintLayout, or
                                                        // this cast throws ClassCastException.
                                                        val layout = view as ConstraintLayout
                                                        binding = DatePickerBinding(
                                                            layout, btnWhatsapp, headerBinding, otpWidget, progressBar,
                                                            tvDidNotReceiveCode, tvHavingProblem, tvMessage, tvSendAgain,
                                                            tvTakeHelp, tvPhoneNumber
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
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the countdown together with the view; clearing the binding drops the fragment's
        // hold on the destroyed views.
        countDownTimer?.cancel()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // When already logged in, popBackStack with inclusive false removes everything above
        // destination 2131363127 and leaves it on top. The code below still runs because the view
        // exists until the pop completes.
        if (PrefManager.isLoggedIn()) {
            val navController = getNavController()
            if (navController != null) {
                navController.popBackStack(2131363127, false)
            }
        }

        val binding = binding!!
        // Any unknown or missing region falls back to "65". Example: region "BD" with phoneNumber
        // "12345" gives "+880 12345", formatted into string 2132018109. This is redone on every
        // resume, so a changed region or number shows on return.
        val countryCode = when (PrefManager.getRegion()) {
            "SG" -> "65"
            "MY" -> "60"
            "BD" -> "880"
            else -> "65"
        }

        val otpDescription = getString(2132018109, "+".plus(countryCode).plus(" ").plus(otpViewModel.phoneNumber))
        binding.tvPhoneNumber.text = otpDescription
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding!!

        binding.headerBinding.h.text = getString(2132017873)

        (binding.otpWidget as OtpTextWidget).focusView?.requestFocus()

        binding.headerBinding.let {
            // One listener serves all six views, and onClick tells them apart by id.
            setOnClickListenerForAll(
                views = listOf(
                    it.d,
                    it.f,
                    it.c,
                    binding.tvSendAgain,
                    binding.tvTakeHelp,
                    binding.btnWhatsapp
                ),
                clickListener = this,
            )
        }

        (binding.otpWidget as OtpTextWidget).setOtpListener(object : PinOtpListener(this) {
            // Only the latest input is kept, and a null input is stored as an empty string.
            override fun onOtpInput(input: String?) {
                otp = input.orEmpty()
            }
        })

        listenerHolder.callback = { code: String ->
            (this.binding?.otpWidget as OtpTextWidget?)?.setOTP(code)
        }

        registerBackHandler(binding.headerBinding.d)

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed. The
        // current OTP request (from the phone screen or a resend) starts a fresh countdown and
        // keeps its request id.
        otpViewModel.phoneTrigger.observe(viewLifecycleOwner, PinFragmentObserver(0, this)::invoke)

        // A resend's request state: errors as toasts, a new result goes to phoneTrigger.
        otpViewModel.otpResendLiveData.observe(viewLifecycleOwner, PinFragmentObserver(2, this)::invoke)

        // The answer to a complete code: tokens, the profile update and the route after login. An
        // earlier login's answer, still held by the shared view model, waits for a code typed here.
        otpViewModel.otpVerifyLiveData.observe(viewLifecycleOwner) { if (otpAttemptCount > 0) PinFragmentObserver(1, this)(it) }
    }

    /**
     * Hides the take-help and having-problem texts; it asserts the binding, so it may only run
     * while the view exists.
     */
    fun hideHelpLinks() {
        val binding = binding!!
        binding.tvTakeHelp.setGone()
        binding.tvHavingProblem.setGone()
    }

    /**
     * Hides the did-not-receive and send-again texts and shows the take-help and having-problem
     * pair, which undoes hideHelpLinks for that pair.
     */
    fun showResendLinks() {
        val binding = binding!!
        binding.tvDidNotReceiveCode.setGone()
        binding.tvSendAgain.setGone()

        binding.tvTakeHelp.setVisible()
        binding.tvHavingProblem.setVisible()
    }

}
