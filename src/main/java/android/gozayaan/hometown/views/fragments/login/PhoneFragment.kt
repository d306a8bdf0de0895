/*
 * Collects a phone number for login, checks it against the length range from LoginViewModel, and
 * then either opens the OTP screen or posts an OTP request, depending on whom the ticket is for.
 * onCreateView builds a FormBinding from the inflated layout, and the private extension properties
 * above the class give its untyped fields view types. onViewCreated wires the click, focus and
 * text listeners. Every text change clears the error and recomputes the digit counter and the
 * continue button's enabled state through getPhoneNumber and isPhoneNumberValid. The number itself
 * lives in the shared LoginViewModel: onResume writes it back into the input and
 * onSaveInstanceState copies it into the saved state handle.
 */
package android.gozayaan.hometown.views.fragments.login

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.OtpRequestBody
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.otpRequestedEvent
import android.gozayaan.hometown.data.utils.phoneNumberProvidedEvent
import android.gozayaan.hometown.utils.getAndroidId
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setEditTextEndDrawable
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setEnabledRecursive
import android.gozayaan.hometown.views.fragments.onboarding.FragmentStateObserver
import android.gozayaan.hometown.utils.show as setVisible
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.google.android.gms.measurement.internal.G1_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.databinding.wrapper.ButtonBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import androidx.core.content.ContextCompat as AppUtils
import viewbinding.FormBinding
import app.viewmodel.LoginViewModel
import app.viewmodel.TicketListViewModel
import views.ViewFinder as ViewLookup
// The phone layout's views, as FormBinding holds them (its fields are untyped).
private val FormBinding.continueButton get() = (icon as ButtonBinding).button
/**
 * Each accessor casts a FormBinding field when it is read, so a field of the wrong type throws
 * ClassCastException at first use rather than when the binding is built.
 */
private val FormBinding.toolbarBack get() = (calendar as c_2).d as View
private val FormBinding.toolbarHelpIcon get() = (calendar as c_2).c as View
private val FormBinding.toolbarHelpText get() = (calendar as c_2).f as View
private val FormBinding.toolbarTitle get() = (calendar as c_2).h as TextView
private val FormBinding.countryPicker get() = container as CountryCodePicker
/**
 * Unlike its neighbours this accessor is internal, so other code in the module can reach the input
 * field.
 */
internal val FormBinding.phoneInput get() = picker as TextInputEditText
private val FormBinding.newUserText get() = (header as G1_2).b as TextView
private val FormBinding.newUserHint get() = (header as G1_2).c as TextView
private val FormBinding.newUserTitle get() = (header as G1_2).d as TextView
private val FormBinding.inputBox get() = list as LinearLayout
private val FormBinding.digitCounter get() = root as AppCompatTextView
private val FormBinding.errorMessage get() = subtitle as AppCompatTextView

/**
 * A fragment that handles the phone registration process for user login.
 * It collects the user's phone number, validates it, and initiates the OTP request process.
 */
class PhoneFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both view models come from sharedStateViewModel, so phoneNumber and the OTP trigger set here
     * live beyond this fragment's own instance.
     */
    val phoneViewModel: LoginViewModel by sharedStateViewModel()
    private val ticketViewModel: TicketListViewModel by sharedStateViewModel()
    /**
     * Read once in onCreate, where loginState is saved to PrefManager.
     */
    private val navArgs by navArgs<PhoneFragmentArgs>()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FormBinding? = null
    /**
     * Throws NullPointerException if used outside that window, for example from a listener firing
     * after the view is destroyed.
     */
    val binding get() = _binding!!

    /**
     * Handles click actions for various UI components.
     * - Proceeds to OTP verification.
     * - Closes the screen, clearing the saved phone number.
     * - Navigates to another destination.
     */
    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; views registered in onViewCreated all lead here,
        // and any other id falls through with no effect.
        when (v?.id) {
            binding.continueButton.id -> {

                // Check for an active network connection
                val connectivityManager =
                    requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = connectivityManager.activeNetwork
                val capabilities = activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }
                // Counts as online only if an active network exists, its capabilities are
                // non-null, and it reports Wi-Fi or cellular transport or any nonzero upstream or
                // downstream bandwidth; otherwise the toast below is shown.
                val isNetworkAvailable = capabilities != null &&
                        (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.linkUpstreamBandwidthKbps > 0 ||
                                capabilities.linkDownstreamBandwidthKbps > 0)
                if (isNetworkAvailable) {
                    // Logged before validation, so it fires even when the number is then rejected.
                    phoneNumberProvidedEvent(Properties())

                    // Input made only of spaces or hyphens, such as "  -  ", strips to an empty
                    // string and is rejected here.
                    if (getPhoneNumber().isBlank()) {
                        showError(getString(R.string.enter_a_valid_phone_number))
                        return
                    }

                    // A valid number clears any error left from an earlier attempt.
                    if (isPhoneNumberValid()) showError(null)
                    else {
                        showError(getString(R.string.enter_a_valid_phone_number))
                        return
                    }

                    // Stores the stripped form, so "01712 345-678" is saved as "01712345678".
                    phoneViewModel.phoneNumber = getPhoneNumber()

                    // When booking for someone else, no OTP request is made here; the fragment
                    // just navigates with a "source" argument naming this screen.
                    if (ticketViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
                        getNavController()?.let { navController ->
                            val bundle = Bundle().also {
                                it.putString("source", "PhoneFragment")
                            }
                            navController.navigate(
                                R.id.action_phoneFragment_to_phoneLoginOtpFragment,
                                bundle,
                                null
                            )
                        }
                    } else {
                        otpRequestedEvent(Properties())
                        // postValue hands the body over asynchronously, so it can be called off
                        // the main thread; this fragment follows the outcome through
                        // otpRequestLiveData, observed in onViewCreated.
                        phoneViewModel.otpRequestTrigger.postValue(
                            OtpRequestBody(
                                username = phoneViewModel.phoneNumber,
                                deviceId = getAndroidId(requireContext())
                            )
                        )
                    }
                } else {
                    Toast.makeText(requireContext(), getString(R.string.no_internet), Toast.LENGTH_LONG).show()

                }
            }

            binding.toolbarBack.id -> {
                // Both the in-memory number and the saved-state copy are cleared, under the same
                // key onSaveInstanceState writes, so nothing is restored if the user returns.
                phoneViewModel.phoneNumber = null
                phoneViewModel.savedStateHandle["phone_career_number_view_model_state"] = null
                getNavController()?.let { navController ->
                    navController.handleDeepLink(requireActivity())
                }
            }

            // Forwards to the icon so both views share one action.
            binding.toolbarHelpText.id -> binding.toolbarHelpIcon.performClick()

            binding.toolbarHelpIcon.id -> {
                // Nothing happens if getNavController returns null.
                getNavController()?.let { navController ->
                    a_2.w(
                        navController,
                        R.id.action_phoneFragment_to_phoneLoginDialogFragment,
                        null
                    )
                }
            }
        }
    }

    /**
     * Initializes the fragment.
     * Sets a screen name tag for analytics and saves the login type based on navigation arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("PhoneFragment")

        // Runs on every creation, including after recreation, so the saved login type always
        // matches the current arguments.
        PrefManager.saveLoginType(navArgs.loginState)
    }

    /**
     * Inflates the layout for the fragment and initializes view binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false; the container only supplies layout parameters.
        val view = layoutInflater.inflate(2131558539, container, false)

        // Reports a required view that is missing from the inflated layout
        fun missingView(parent: View, id: Int) =
            NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Every lookup below must find its view or throws missingView; several, such as this one,
        // are only checked for presence and their result is not kept.
        val picker = ViewLookup.findChildViewById(view, 2131362220) as CountryCodePicker?
            ?: throw missingView(view, 2131362220)
        if (ViewLookup.findChildViewById(view, 2131362252) as ConstraintLayout? == null) {
            throw missingView(view, 2131362252)
        }
        if (ViewLookup.findChildViewById(view, 2131362282) as ConstraintLayout? == null) {
            throw missingView(view, 2131362282)
        }
        val subtitleView = ViewLookup.findChildView(view, 2131362365)
            ?: throw missingView(view, 2131362365)
        val subtitle = c_2.a(subtitleView)
        val editText = ViewLookup.findChildViewById(view, 2131362460) as TextInputEditText?
            ?: throw missingView(view, 2131362460)
        val buttonView = ViewLookup.findChildView(view, 2131362525)
            ?: throw missingView(view, 2131362525)
        // continueButton reads the button back out of this wrapper.
        val icon = ButtonBinding(27, buttonView as MaterialButton)
        val headerView = ViewLookup.findChildView(view, 2131362758)
            ?: throw missingView(view, 2131362758)
        // The three header texts are looked up inside headerView, not the root, so they must be
        // its descendants.
        val headerText1 = ViewLookup.findChildViewById(headerView, 2131363559) as TextView?
            ?: throw missingView(headerView, 2131363559)
        val headerText2 = ViewLookup.findChildViewById(headerView, 2131363560) as TextView?
            ?: throw missingView(headerView, 2131363560)
        val headerText3 = ViewLookup.findChildViewById(headerView, 2131363561) as TextView?
            ?: throw missingView(headerView, 2131363561)
        // Holds the texts that the newUserText, newUserHint and newUserTitle accessors read.
        val header = G1_2(headerText1, headerText2, headerText3, 17)
        val list = ViewLookup.findChildViewById(view, 2131362766) as LinearLayout?
            ?: throw missingView(view, 2131362766)
        if (ViewLookup.findChildViewById(view, 2131362970) as NestedScrollView? == null) {
            throw missingView(view, 2131362970)
        }
        val progressBar = ViewLookup.findChildViewById(view, 2131363008) as ProgressBar?
            ?: throw missingView(view, 2131363008)
        if (ViewLookup.findChildViewById(view, 2131363301) as TextInputLayout? == null) {
            throw missingView(view, 2131363301)
        }
        val textView1 = ViewLookup.findChildViewById(view, 2131363433) as AppCompatTextView?
            ?: throw missingView(view, 2131363433)
        val textView2 = ViewLookup.findChildViewById(view, 2131363448) as AppCompatTextView?
            ?: throw missingView(view, 2131363448)
        val textView3 = ViewLookup.findChildViewById(view, 2131363493) as AppCompatTextView?
            ?: throw missingView(view, 2131363493)
        val textView4 = ViewLookup.findChildViewById(view, 2131363619) as AppCompatTextView?
            ?: throw missingView(view, 2131363619)
        // The layout root must be a ConstraintLayout or this cast throws.
        val root = view as ConstraintLayout
        // From here on binding is usable; every accessor above depends on this assignment.
        _binding = FormBinding(
            root, picker, subtitle, editText, icon, header,
            list, progressBar, textView1, textView2, textView3, textView4
        )
        return root
    }

    /**
     * Refreshes the button and digit counter and restores the phone number input field when the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()

        // Set the system bar color
        setSystemBarColors(requireActivity(), R.color.white)

        // Set up the button's state and the digit counter
        updateButtonState()
        // Recomputed on each resume from whatever the input currently holds.
        updateDigitCounter()

        // Set the phone number in text view
        if (phoneViewModel.phoneNumber?.isNotEmpty() == true) {
            // setText triggers the TextWatcher, so the counter, button and error state are
            // recomputed again for the restored number.
            binding.phoneInput.setText(phoneViewModel.phoneNumber.toString())
        }
    }

    /**
     * Saves the user's entered phone number to the ViewModel's saved state handle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saved into the view model's handle rather than outState, under the key the back action
        // clears.
        phoneViewModel.savedStateHandle["phone_career_number_view_model_state"] =
            phoneViewModel.phoneNumber
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views so the fragment holds none after its view is destroyed; binding
        // throws from here on.
        _binding = null
    }

    /**
     * Sets up the views, their listeners and the LiveData observer for the phone number result.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.continueButton.text = getString(R.string.register_phone)
        binding.toolbarTitle.text = getString(R.string.we_will_send_sms_for_verification)


        // Set the default region
        binding.countryPicker.setCountryForNameCode(PrefManager.getRegion().toString().lowercase())

        // Set the hint for the phone number input
        val email = getString(R.string.enter_phone_number)

        // Configure the country code picker with the phone number input field
        binding.countryPicker.registerCarrierNumberEditText(binding.phoneInput.also { editText ->
            editText.hint = email
        })

        // All four views route to onClick above.
        setOnClickListenerForAll(
            listOf(
                binding.continueButton,
                binding.toolbarBack,
                binding.toolbarHelpText,
                binding.toolbarHelpIcon
            ),
            this
        )
        // For someone else's booking, the title text changes and the caption is hidden.
        if (ticketViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
            binding.title.text = getString(R.string.whose_registeration_mobile)
            binding.caption.setGone()
        }

        with(binding) {
            newUserTitle.text = getString(R.string.hometown)
            val newUser = getString(R.string.for_new_user)
            newUserText.text = newUser
            // In English the new-user text and hint are hidden; the title set above stays.
            if (PrefManager.getLanguage() == "en") {
                newUserText.setGone()
                newUserHint.setGone()
            }
        }

        // Focus only swaps between the valid and the plain backgrounds, so an invalid background
        // set by showError is replaced on the next focus change.
        binding.phoneInput.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                binding.inputBox.setBackgroundResource(
                    if (hasFocus) R.drawable.text_box_bg_valid else R.drawable.text_box_bg
                )
            }

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Order matters: the error is cleared first, and updateDigitCounter may then show the
            // error text again when the length fits but a plus is present.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                showError(null)
                updateDigitCounter()
                updateButtonState()
            }

            override fun afterTextChanged(s: Editable?) {}
        })


        // Explicitly enables the back view and anything inside it.
        setEnabledRecursive(binding.toolbarBack, true)


        // The OTP request's state: progress, errors as toasts, and on success the result goes to
        // the PIN screen (FragmentStateObserver kind 11).
        phoneViewModel.otpRequestLiveData.observe(viewLifecycleOwner, FragmentStateObserver(11, this)::invoke)
    }

    /**
     * Removes spaces and hyphens but keeps plus signs, so "+880 17-12" becomes "+8801712".
     */
    fun getPhoneNumber() = binding.phoneInput.text.toString().replace(" ", "").replace("-", "")
    /**
     * Valid means the stripped length is inside the range and no plus is present. With a range of
     * 10..11, "01712 345678" strips to 11 digits and passes, while "+0171234567" fails because of
     * the plus. Each call re-reads the input.
     */
    fun isPhoneNumberValid(): Boolean {
        val phoneRange = LoginViewModel.getPhoneLengthRange()
        val hasPlusOrHyphen = getPhoneNumber().contains("+", ignoreCase = true) || getPhoneNumber().contains("-", ignoreCase = true)
        return getPhoneNumber().length in phoneRange
                && !hasPlusOrHyphen
    }

    /**
     * The continue button is enabled only for a valid number, so a click normally reaches the
     * checks in onClick with valid input.
     */
    fun updateButtonState() {
        binding.continueButton.isEnabled =
            getPhoneNumber().isNotBlank() && isPhoneNumberValid()
    }

    /**
     * Shows one of three states and starts from a reset: error hidden, counter visible.
     */
    fun updateDigitCounter() {
        with(binding) {
            errorMessage.setGone()
            digitCounter.setVisible()
            // Since isPhoneNumberValid also requires the length to be in range, this branch is
            // reached only when the input contains a plus.
            if (getPhoneNumber().length in LoginViewModel.getPhoneLengthRange() && !isPhoneNumberValid()) {
                digitCounter.setGone()
                errorMessage.setVisible()
            } else if (getPhoneNumber().isNotBlank()) {
                // Remaining digits are measured against the range maximum and floored at zero:
                // with a maximum of 11, 7 digits show "4 Digit left" and 13 show "0 Digit left".
                digitCounter.text = "${(LoginViewModel.getPhoneLengthRange().last - getPhoneNumber().length).coerceAtLeast(0)} Digit left"
            } else {
                // With empty input, region "MY" (in any case) shows the whole range, such as "9-10
                // Digit total"; every other region shows only the maximum.
                digitCounter.text = if (PrefManager.getRegion().equals("MY", true)) "${LoginViewModel.getPhoneLengthRange().first}-${LoginViewModel.getPhoneLengthRange().last} Digit total" else "${LoginViewModel.getPhoneLengthRange().last} Digit total"
            }
        }
    }

    /**
     * A null or blank message clears the error state; any other text shows it.
     */
    fun showError(it: String?) {
        with(binding) {
            val border = inputBox
            val editText = phoneInput
            val currInput = digitCounter
            val errorText = errorMessage
            errorText.run {
                if (it.isNullOrBlank()) {
                    currInput.setVisible()
                    setEditTextEndDrawable(editText, null)
                    setGone()
                    // The cleared background follows whether inputBox holds focus.
                    if (border.hasFocus()) binding.inputBox.setBackgroundResource(R.drawable.text_box_bg_valid) else binding.inputBox.setBackgroundResource(
                        R.drawable.text_box_bg
                    )
                } else {
                    text = it
                    currInput.setGone()
                    // Marks the error with an orange triangle at the end of the input; the
                    // clearing branch removes it by passing null.
                    setEditTextEndDrawable(
                        editText,
                        AppUtils.getDrawable(
                            requireContext(),
                            R.drawable.ic_triangle_orange
                        )
                    )
                    setVisible()
                    // The invalid background remains until the next showError(null) or focus
                    // change.
                    binding.inputBox.setBackgroundResource(R.drawable.text_box_bg_invalid)
                }
            }
        }
    }
}
