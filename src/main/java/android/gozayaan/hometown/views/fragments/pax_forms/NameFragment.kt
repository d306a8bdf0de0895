/*
 * Collects a traveller's surname and given name, normalises them to trimmed uppercase, validates
 * them and stores them in the shared PaxFormViewModel. onCreateView builds the binding by looking
 * up each required child in turn, and onViewCreated then fills the hints, toolbar, listeners and
 * journey source. onResume refills the fields from nameViewModel. A single onClick handles back,
 * help, video and continue taps by view id. The binding exists only between onCreateView and
 * onDestroyView. The names are shared through nameViewModel's properties and its savedStateHandle
 * keys, which the back and continue branches clear or overwrite.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.nameConfirmedEvent
import android.gozayaan.hometown.data.utils.nameWatchVideoEvent
import android.gozayaan.hometown.data.utils.paxModificationInfoCanceledClickedEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.*
import app.payment.FunctionObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import bindings.DateOfBirthBinding
import app.databinding.wrapper.ButtonBinding
import androidx.core.content.ContextCompat as ContextColors
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import compat.getDrawableCompat as getDrawableRes
import views.ViewFinder as ViewLookup
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import sections.KycVerificationTypeBinding
import app.viewmodel.BookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel

/**
 * Implements View.OnClickListener, so every tappable view registered in setupClickListeners ends
 * up in the one onClick below, which tells them apart by id.
 */
class NameFragment() : BaseFragment(), View.OnClickListener {

    /**
     * Only the source argument is read, once in onViewCreated.
     */
    private val navArgs by navArgs<NameFragmentArgs>()
    /**
     * Stays empty unless the navigation argument source is non-empty, and the back branch of
     * onClick treats an empty value as the normal flow.
     */
    private var journeySource = ""

    val nameViewModel by sharedStateViewModel<PaxFormViewModel>()
    private val paxViewModel by sharedStateViewModel<TicketListViewModel>()
    val sharedViewModel by sharedStateViewModel<BookingViewModel>()

    /**
     * Assigned only at the end of a fully successful onCreateView and nulled in onDestroyView.
     * Outside that window, binding and every getter or validator built on it throw
     * NullPointerException.
     */
    private var _binding: DateOfBirthBinding? = null
    val binding get() = _binding!!

    // Properties to simplify binding access
    val surname: String
        get() = binding.surnameSection.etInput.text.toString().trim().uppercase()

    /**
     * Same normalisation as surname, trim then uppercase, so " ana " reads "ANA". Validation, the
     * submit-button state and the stored values all use this form, never the raw text.
     */
    val givenName: String
        get() = binding.givenNameSection.etInput.text.toString().trim().uppercase()

    override fun onCreateView(
        inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with the parent for layout params but not attached, because the fragment
        // machinery attaches the returned view.
        val view = layoutInflater.inflate(R.layout.fragment_name, parent, false)
        // Id of the first required child that is not found
        var missingId = R.id.cl_content
        // Each level sets missingId before its lookup, so the first lookup that returns null
        // leaves that id for the error below. For example, if cl_form is absent, the message names
        // cl_form. Several views are only checked for presence and are not kept in the binding.
        if (ViewLookup.findChildViewById<ConstraintLayout>(view, R.id.cl_content) != null) {
            missingId = R.id.cl_form
            if (ViewLookup.findChildViewById<ConstraintLayout>(view, R.id.cl_form) != null) {
                missingId = R.id.help_toolbar
                val helpView = ViewLookup.findChildViewById<View>(view, R.id.help_toolbar)
                if (helpView != null) {
                    val helpSection = c_2.a(helpView)
                    missingId = R.id.given_name_section
                    val givenNameView = ViewLookup.findChildViewById<View>(view, R.id.given_name_section)
                    if (givenNameView != null) {
                        val givenNameSection = KycVerificationTypeBinding.bind(givenNameView)
                        missingId = R.id.continue_button
                        val buttonView = ViewLookup.findChildViewById<View>(view, R.id.continue_button)
                        if (buttonView != null) {
                            // The view found under continue_button is cast to MaterialButton, so a
                            // different widget type with that id fails with ClassCastException
                            // rather than the missing-view error.
                            val submitSection = ButtonBinding(27, buttonView as MaterialButton)
                            missingId = R.id.iv_header
                            val headerImage = ViewLookup.findChildViewById<ImageView>(view, R.id.iv_header)
                            if (headerImage != null) {
                                missingId = R.id.nested_scroll_view
                                if (ViewLookup.findChildViewById<NestedScrollView>(view, R.id.nested_scroll_view) != null) {
                                    missingId = R.id.progressBar
                                    val progressBar =
                                        ViewLookup.findChildViewById<ContentLoadingProgressBar>(view, R.id.progressBar)
                                    if (progressBar != null) {
                                        missingId = R.id.surname_section
                                        val surnameView = ViewLookup.findChildViewById<View>(view, R.id.surname_section)
                                        if (surnameView != null) {
                                            val surnameSection = KycVerificationTypeBinding.bind(surnameView)
                                            missingId = R.id.tv_watch_video
                                            val watchVideoText =
                                                ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_watch_video)
                                            if (watchVideoText != null) {
                                                missingId = R.id.tv_watch_video_hint
                                                if (ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_watch_video_hint) != null) {
                                                    missingId = R.id.tv_title
                                                    val forOthersTitle =
                                                        ViewLookup.findChildViewById<TextView>(view, R.id.tv_title)
                                                    if (forOthersTitle != null) {
                                                        missingId = R.id.tv_subtitle
                                                        val forOthersSubtitle =
                                                            ViewLookup.findChildViewById<AppCompatTextView>(view, R.id.tv_subtitle)
                                                        if (forOthersSubtitle != null) {
                                                            missingId = R.id.view_divider
                                                            if (ViewLookup.findChildViewById<View>(view, R.id.view_divider) != null) {
                                                                // Reached only when every lookup succeeded, and the
                                                                // inflated root itself must be a ConstraintLayout
                                                                // for this cast to hold.
                                                                val root = view as ConstraintLayout
                                                                _binding = DateOfBirthBinding(
                                                                    root, helpSection, givenNameSection, submitSection,
                                                                    headerImage, progressBar, surnameSection, watchVideoText,
                                                                    forOthersTitle, forOthersSubtitle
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
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name so the exception names
        // the missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation, not on each view recreation.
        UXCam.tagScreenName("NameFragment")
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references while the fragment may stay on the back stack, and any
        // later binding access throws until onCreateView runs again.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize field hints early
        initializeFieldHints()
        // Hints are set before listeners are attached. setupClickListeners reads
        // isFromProfileUpdate to choose the button text and icon.
        setupToolbar()
        setupClickListeners()

        // Only the for-others owner swaps in the traveller-passport title and subtitle. Every
        // other owner keeps the layout's own texts.
        if (paxViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
            binding.apply {
                forOthersTitle.text = getString(R.string.traveller_passport_name_title)
                forOthersSubtitle.text = getString(R.string.information_provided_passport)
            }
        }

        binding.apply {
            // Each field gets its own focus listener and uppercase text watcher, both bound to
            // this fragment and that field's section. The two fields pass different integer
            // arguments, taken as they stand.
            surnameSection.etInput.onFocusChangeListener = NameFocusListener(this@NameFragment, surnameSection, 0)
            surnameSection.etInput.addTextChangedListener(UppercaseTextWatcher(surnameSection, this@NameFragment, 1))

            givenNameSection.etInput.onFocusChangeListener = NameFocusListener(this@NameFragment, givenNameSection, 1)
            givenNameSection.etInput.addTextChangedListener(UppercaseTextWatcher(givenNameSection, this@NameFragment, 0))
        }

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // registered again on each onViewCreated.
        sharedViewModel.getPaymentOptionsLiveData().observe(viewLifecycleOwner, FunctionObserver(2, PaxStateObserver(this, 1)))
        // Registers the same help-toolbar view whose click is handled by the first branch of
        // onClick.
        registerBackHandler(binding.helpSection.d as LinearLayoutCompat)

        // An empty source leaves journeySource "". A non-empty one is kept in the field, passed to
        // the view model and written to its savedStateHandle so it outlives process recreation.
        if (navArgs.source.isNotEmpty()) {
            journeySource = navArgs.source
            nameViewModel.setJourneySource(journeySource)
            nameViewModel.savedStateHandle["pax_journey_source_view_model_state"] = journeySource
        }
    }

    /**
     * The surname field uses IME_ACTION_NEXT so the keyboard moves on to the next field, and the
     * given name field uses IME_ACTION_DONE to finish input.
     */
    private fun initializeFieldHints() {
        binding.apply {
            // Surname section
            surnameSection.etInput.hint = getString(R.string.surname_hint)
            surnameSection.tvTitle.text = getString(R.string.what_is_surname)
            surnameSection.tvHelper.text = getString(R.string.surname_helper)
            surnameSection.etInput.imeOptions = EditorInfo.IME_ACTION_NEXT // 5

            // Given name section
            givenNameSection.etInput.hint = getString(R.string.family_input_title)
            givenNameSection.tvTitle.text = getString(R.string.what_is_your_given_name)
            givenNameSection.tvHelper.text = getString(R.string.given_name_helper)
            givenNameSection.etInput.imeOptions = EditorInfo.IME_ACTION_DONE // 6
        }
    }

    /**
     * The help label is always set. The background, icon and text tints are changed only for a
     * profile update, matching the auth_bg system bar colour chosen in onResume.
     */
    private fun setupToolbar() {
        binding.apply {
            val helpTitle = helpSection.h as AppCompatTextView
            helpTitle.text = getString(R.string.lbl_help)
            if (nameViewModel.isFromProfileUpdate()) {
                val color = ContextColors.getColorStateList(requireContext(), R.color.auth_bg)
                (helpSection.a as ConstraintLayout).backgroundTintList = color

                val helpColor = ContextColors.getColorStateList(requireContext(), R.color.copied_flash)
                (helpSection.b as AppCompatImageView).imageTintList = helpColor
                (helpSection.c as AppCompatImageView).imageTintList = helpColor

                helpTitle.setTextColorRes(R.color.copied_flash)
                (helpSection.f as AppCompatTextView).setTextColorRes(R.color.copied_flash)
            }
        }
    }

    /**
     * Both branches of apply return the same continue button, so submitButton is that view
     * whichever text and icon the profile-update check picks.
     */
    private fun setupClickListeners() {
        binding.apply {
            // Submit button
            val submitButton = if (nameViewModel.isFromProfileUpdate()) {
                submitSection.btnContinue.apply {
                    text = getString(R.string.update_name)
                    icon = null
                }
            } else {
                submitSection.btnContinue.apply {
                    text = getString(R.string.lbl_submit)
                    icon = requireContext().getDrawableRes(R.drawable.ic_submit_arrow)
                }
            }

            // Header image
            Glide.with(this@NameFragment)
                .load(R.raw.name)
                .into(headerImage)

            // Apply click listeners to all interactive elements
            setOnClickListenerForAll(listOf(
                submitButton,
                helpSection.d as LinearLayoutCompat,
                helpSection.c as AppCompatImageView,
                helpSection.f as AppCompatTextView,
                watchVideoText
            ), this@NameFragment)
        }
    }

    /**
     * Runs on every return to the screen, refilling each field from nameViewModel only when its
     * stored value is non-empty. An empty or null stored name leaves whatever the field already
     * shows.
     */
    override fun onResume() {
        super.onResume()

        // Restore field values using property access
        binding.apply {
            nameViewModel.surname?.takeIf { it.isNotEmpty() }?.let { saved ->
                surnameSection.etInput.setText(nameViewModel.surname)
            }

            nameViewModel.givenName?.takeIf { it.isNotEmpty() }?.let { saved ->
                givenNameSection.etInput.setText(nameViewModel.givenName)
            }
        }

        // Recomputed here so the enabled state matches the text just restored.
        updateSubmitButton()

        // The system bar colour follows the same profile-update check as the toolbar tint.
        if (nameViewModel.isFromProfileUpdate()) {
            setSystemBarColors(requireActivity(), R.color.auth_bg)
        } else {
            setSystemBarColors(requireActivity(), R.color.colorPrimary)
        }
    }

    /**
     * Enables the button when both normalised names are non-empty. Whitespace such as "   " trims
     * to "" and keeps it disabled. Only emptiness is checked here, so an invalid name can still
     * enable the button and is caught on submit.
     */
    fun updateSubmitButton() {
        binding.submitSection.btnContinue.isEnabled = surname.isNotEmpty() && givenName.isNotEmpty()
    }

    /**
     * An invalid but non-empty surname shows the error. An empty one leaves the current error
     * state untouched. A valid one clears the error and shows the edit icon only while the field
     * has focus.
     */
    fun validateSurname() {
        binding.apply {
            when {
                !isSurnameValid -> {
                    if (surname.isNotEmpty()) {
                        setSurnameError(getString(R.string.error_invalid_name))
                    }
                }
                else -> {
                    setSurnameError(null)
                    if (surnameSection.etInput.hasFocus()) {
                        setEditTextEndDrawable(surnameSection.etInput, requireContext().getDrawableRes(R.drawable.ic_edit))
                    } else
                        setEditTextEndDrawable(surnameSection.etInput, null)
                }
            }
        }
    }

    /**
     * Checks the normalised text: non-blank, passes the isAlphabetic extension, and has no two
     * consecutive spaces. "DE  SILVA" is rejected by the last test whatever isAlphabetic allows.
     */
    val isSurnameValid: Boolean
        get() {
            return !surname.isBlank() && surname.isAlphabetic && !surname.contains("  ")
        }

    /**
     * Mirrors validateSurname for the given name field, with the same three outcomes.
     */
    fun validateGivenName() {
        binding.apply {
            when {
                !isGivenNameValid -> {
                    if (givenName.isNotEmpty()) {
                        setGivenNameError(getString(R.string.error_invalid_name))
                    }
                }
                else -> {
                    setGivenNameError(null)
                    if (givenNameSection.etInput.hasFocus()) {
                        setEditTextEndDrawable(givenNameSection.etInput, requireContext().getDrawableRes(R.drawable.ic_edit))
                    } else
                    setEditTextEndDrawable(givenNameSection.etInput, null)
                }
            }
        }
    }

    /**
     * Same three conditions as isSurnameValid, applied to the normalised given name.
     */
    val isGivenNameValid: Boolean
        get() {
            return !givenName.isBlank() && givenName.isAlphabetic && !givenName.contains(
                "  "
            )
        }

    /**
     * Passing null clears the layout error and restores the normal hint colour. Any non-null text
     * shows as the error with a red hint.
     */
    fun setSurnameError(error: String?) {
        binding.apply {
            setErrorText(surnameSection.tilInput, error)
            val color = requireContext().getColor(if (error != null) R.color.red else R.color.hint_clr)
            surnameSection.etInput.setHintTextColor(color)
        }
    }

    /**
     * Same error and hint-colour handling as setSurnameError, on the given name section.
     */
    fun setGivenNameError(error: String?) {
        binding.apply {
            setErrorText(givenNameSection.tilInput, error)
            val color = requireContext().getColor(if (error != null) R.color.red else R.color.hint_clr)
            givenNameSection.etInput.setHintTextColor(color)
        }
    }

    /**
     * Writes the current normalised field text under the same keys that the back branches of
     * onClick reset to null. It reads binding, so it depends on the view still existing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Save values to the ViewModel's saved state
        nameViewModel.apply {
            savedStateHandle["surname_view_model_state"] = surname
            savedStateHandle["given_name_view_model_state"] = givenName
        }
    }

    /**
     * The view ids come from the current binding, and a null view matches no branch, so the tap is
     * ignored.
     */
    override fun onClick(view: View?) {
        binding.apply {
            when (view?.id) {
                (helpSection.d as LinearLayoutCompat).id -> {
                    // The conditions are tried in order and the first match wins, so a profile
                    // update is handled before the journey source is looked at. An empty
                    // journeySource then takes precedence over isFromReview.
                    nameViewModel.apply {
                        when {
                            // Profile update: clear the form and leave
                            this.isFromProfileUpdate() -> {
                                // The profile-update path clears the form through the view model
                                // instead of resetting the saved-state keys here.
                                clearForm()
                                getNavController()?.handleDeepLink(requireActivity())
                            }
                            // Handle from normal flow with empty journey source
                            this@NameFragment.journeySource.isEmpty() -> {
                                // false keeps the results list (fragment_flight_booking) on the back stack; only the
                                // screens above it are popped.
                                getNavController()?.popBackStack(R.id.fragment_flight_booking, false)
                                // Both names and their saved-state entries are reset, so the next
                                // visit to this screen starts with empty fields.
                                surname = null
                                givenName = null
                                savedStateHandle["surname_view_model_state"] = null
                                savedStateHandle["given_name_view_model_state"] = null
                            }
                            // Handle from normal flow with review journey source
                            this.isFromReview() -> {
                                // The review path logs the cancel event and keeps the stored
                                // names, unlike the empty-source and other-source branches.
                                paxModificationInfoCanceledClickedEvent(Properties())
                                getNavController()?.handleDeepLink(requireActivity())
                            }
                            // Handle from normal flow with other journey source
                            else -> {
                                // Same clearing as the empty-source branch, but it calls
                                // handleDeepLink instead of popping to the booking list.
                                getNavController()?.handleDeepLink(requireActivity())
                                surname = null
                                givenName = null
                                savedStateHandle["surname_view_model_state"] = null
                                savedStateHandle["given_name_view_model_state"] = null
                            }
                        }
                    }
                }
                // Help icon forwards the click to the help text
                (helpSection.c as AppCompatImageView).id -> {
                    (helpSection.f as AppCompatTextView).performClick()
                }

                // Help button
                (helpSection.f as AppCompatTextView).id -> {
                    // Tags the help event with the screen name before opening the help dialog
                    // destination.
                    toolbarHelpClickedEvent(Properties().putValue("screenName", "pax name"))
                    getNavController()?.let { navController ->
                        a_2.w(navController, R.id.helpDialogFragment, null)
                    }
                }

                // Watch video text click
                watchVideoText.id -> {
                    // The video title is taken from the fifth entry of help_list. With fewer than
                    // five entries, getOrNull gives null and toString turns it into the text
                    // "null".
                    nameWatchVideoEvent(Properties())
                    getNavController()?.let { navController ->
                        val videoList = resources.getStringArray(R.array.help_list).toList()
                        val bundle = Bundle()
                        bundle.putString("videoId", "Kvw-OQNRQcc")
                        bundle.putString("videoTitle", videoList.getOrNull(4).toString())
                        navController.navigate(R.id.videoBottomsheet, bundle, null)
                    }
                }

                // Continue button
                submitSection.btnContinue.id -> {
                    // Logged on every continue tap, before and whatever the outcome of validation.
                    nameConfirmedEvent(Properties())

                    // Validate both fields
                    val isSurnameValid = isSurnameValid
                    // Both fields are validated and marked independently, so both errors can show
                    // at once. The local vals shadow the properties of the same names for the rest
                    // of the branch.
                    if (!isSurnameValid) {
                        setSurnameError(getString(R.string.error_invalid_name))
                    } else {
                        setSurnameError(null)
                    }

                    val isGivenNameValid = isGivenNameValid
                    if (!isGivenNameValid) {
                        setGivenNameError(getString(R.string.error_invalid_name))
                    } else {
                        setGivenNameError(null)
                    }

                    // Names are stored and the flow moves on only when both checks pass. Otherwise
                    // only the error markers change.
                    if (isSurnameValid && isGivenNameValid) {
                        nameViewModel.apply {
                            // Read through this@NameFragment because inside nameViewModel.apply
                            // the bare names resolve to the view model's own surname and
                            // givenName.
                            val currentGivenName = this@NameFragment.givenName
                            val currentSurname = this@NameFragment.surname

                            // Writes the validated, normalised names into the shared view model,
                            // which onResume later reads back.
                            givenName = currentGivenName
                            surname = currentSurname

                            // Handle navigation
                            if (isFromProfileUpdate()) {
                                // A profile update edits the booking pax of the stored user and
                                // publishes it through paymentOptionsSource. If the user or its
                                // booking pax is null, null is published instead.
                                val user = PrefManager.user
                                val bookingPaxItem = user?.getBookingPax()
                                bookingPaxItem?.firstName = givenName
                                bookingPaxItem?.lastName = surname

                                sharedViewModel.paymentOptionsSource.value = bookingPaxItem
                            } else {
                                // The normal flow passes the navigation controller and the action
                                // from this screen toward the date-of-birth screen to a_2.w.
                                getNavController()?.let { navController ->
                                    a_2.w(navController, R.id.action_nameFragment_to_dobFragment, null)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
