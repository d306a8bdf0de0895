/*
 * Collects and checks a work permit FIN on one pax form step. onCreateView builds the binding from
 * looked-up child views, and onViewCreated sets up the input field, the header, the submit button
 * and the listeners. onResume refreshes the button, the digit counter and any saved FIN. Each edit
 * re-runs error clearing, the button state and the counter. A submit click validates the text,
 * stores it in PaxFormViewModel and its saved state, then either sets the booking pax for a
 * profile update or passes the nav controller on with the passport expiry destination.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.LocalSelectableFlightType
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.finConfirmedEvent
import android.gozayaan.hometown.data.utils.finNoVideoPlayEvent
import android.gozayaan.hometown.data.utils.toolbarHelpClickedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.isAlphabetic
import android.gozayaan.hometown.utils.isNumeric
import android.gozayaan.hometown.utils.setErrorText
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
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
import androidx.core.widget.addTextChangedListener
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.segment.analytics.Properties
import com.uxcam.UXCam
import androidx.core.content.ContextCompat as ColorCompat
import databinding.KycInputBinding
import androidx.core.content.ContextCompat as DrawableHelper
import views.ViewFinder as ViewLookup
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.payment.FunctionObserver
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import app.databinding.wrapper.ButtonBinding
import java.util.Locale

/**
 * Handles its own clicks: onViewCreated registers this fragment as the one listener for five
 * views, and onClick tells them apart by view id.
 */
class WorkPermitFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView; every other method reads it, so none of them may run before the
     * view has been created.
     */
    lateinit var binding: c_2
    /**
     * These view models come from Koin's sharedStateViewModel, so the FIN and flags set here are
     * shared beyond this fragment instead of living only with it.
     */
    val numberViewModel: PaxFormViewModel by sharedStateViewModel()
    val ownerViewModel: TicketListViewModel by sharedStateViewModel()

    val paxViewModel: BookingViewModel by sharedStateViewModel()
    val flightTypeViewModel: FlightBookingViewModel by sharedStateViewModel()

    override fun onClick(view: View?) {

        val qrCodeBinding = binding.a as c_2

        when (view?.id) {
            ((binding.c as ButtonBinding).btnSubmit as MaterialButton).id -> {

                // The confirm event is logged before validation, so it is also sent for rejected
                // input.
                finConfirmedEvent(Properties())

                // A failed check shows the error and returns here, so nothing is saved and no
                // navigation happens.
                if (!isNumberValid()) {
                    showError(getString(R.string.invalid_work_permit))
                    return
                }

                // Clears any earlier error before the value is saved.
                showError(null)

                numberViewModel.let {
                    val finNumber = getInputNumber()
                    it.finNumber = finNumber
                    // The FIN goes both into the view model field and into its saved-state handle
                    // under the same key, so it can outlive process recreation; the back branch
                    // clears both.
                    it.savedStateHandle["fin_number_view_model_state"] = finNumber
                }

                // Profile updates stay on this screen and set the booking pax from the stored
                // user; the value set is null when PrefManager.user is null.
                if (numberViewModel.isFromProfileUpdate()) {
                    paxViewModel.paymentOptionsSource.value = PrefManager.user?.getBookingPax()
                } else {
                    getNavController()?.let {
                        androidx.privacysandbox.ads.adservices.java.internal.a_2.w(it, R.id.nav_graph_passport_expiry, null)
                    }
                }
            }

            (qrCodeBinding.c as AppCompatImageView).id -> {
                (qrCodeBinding.f as AppCompatTextView).performClick()
            }

            (qrCodeBinding.f as AppCompatTextView).id -> {

                // The image beside the help text forwards its click through performClick, so a tap
                // on either view ends up here and logs this event once.
                toolbarHelpClickedEvent(Properties().putValue("screenName", "pax work permit"))

                getNavController()?.let {
                    androidx.privacysandbox.ads.adservices.java.internal.a_2.w(it, R.id.helpUsingWorkPermitFragment, null)
                }
            }

            (qrCodeBinding.d as LinearLayoutCompat).id -> {

                // On back, the entered FIN is dropped from both places unless the form was opened from
                // a review, which keeps it.
                if (!numberViewModel.isFromReview()) {
                    numberViewModel.finNumber = null
                    numberViewModel.savedStateHandle["fin_number_view_model_state"] = null
                }

                val navHostFragment = getNavController()

                if (navHostFragment != null) {
                    // Navigation is skipped when no controller is found, but the FIN has already
                    // been cleared above.
                    navHostFragment.handleDeepLink(requireActivity())
                }

            }

            (binding.f as AppCompatTextView).id -> {

                finNoVideoPlayEvent(Properties())

                val navHostFragment = getNavController()

                if (navHostFragment != null) {

                    // Takes the third title. getOrNull avoids an exception when the array is
                    // shorter, but toString then turns a missing title into the text "null".
                    val videoTitleList = resources.getStringArray(R.array.title_list)

                    val videoTitle = videoTitleList.getOrNull(2).toString()

                    // Opens the player through the nav controller directly, with the video id and
                    // title as arguments.
                    navHostFragment.navigate(
                        R.id.videoPlayerFragment,
                        Bundle().apply {
                            putString("videoId", "bmIdTbdsCHE")
                            putString("videoTitle", videoTitle)
                        },
                        null
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tags the screen name for UXCam as soon as the fragment is created, before any view
        // exists.
        UXCam.tagScreenName("WorkPermitFragment")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false, so layout params come from the container while the fragment
        // manager attaches the view itself.
        val view = layoutInflater.inflate(2131558602, container, false)
        // Each required child is looked up in turn; the first one missing is reported
        var missingId = 2131362201
        // run works as a breakable block. Any return@run leaves it with missingId holding the id
        // that failed, and control falls through to the throw below. Only a full pass reaches
        // return root.
        run {
            if ((ViewLookup.findChildViewById<ConstraintLayout>(view, missingId)) == null) return@run
            missingId = 2131362278
            if ((ViewLookup.findChildViewById<ConstraintLayout>(view, missingId)) == null) return@run
            missingId = 2131362288
            if ((ViewLookup.findChildViewById<ConstraintLayout>(view, missingId)) == null) return@run
            missingId = 2131362365
            val qrCodeView = ViewLookup.findChildViewById<View>(view, missingId) ?: return@run
            // Nested layouts are bound from their own root views before the outer binding is
            // assembled.
            val qrCodeBinding = c_2.a(qrCodeView)
            missingId = 2131362477
            val kycView = ViewLookup.findChildViewById<View>(view, missingId) ?: return@run
            val kycBinding = KycInputBinding.bind(kycView)
            missingId = 2131362525
            val buttonView = ViewLookup.findChildViewById<View>(view, missingId) ?: return@run
            // The looked-up view is cast to MaterialButton, so a view of another type fails here
            // with ClassCastException rather than with the missing-view error.
            val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
            missingId = 2131362603
            if ((ViewLookup.findChildViewById<AppCompatImageView>(view, missingId)) == null) return@run
            missingId = 2131362701
            val image = ViewLookup.findChildViewById<ImageView>(view, missingId) ?: return@run
            missingId = 2131362892
            if ((ViewLookup.findChildViewById<NestedScrollView>(view, missingId)) == null) return@run
            missingId = 2131363001
            val progressBar = ViewLookup.findChildViewById<ContentLoadingProgressBar>(view, missingId) ?: return@run
            missingId = 2131363408
            val tvWatchVideo = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363433
            val tvDigitLeft = ViewLookup.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363613
            if ((ViewLookup.findChildViewById<AppCompatTextView>(view, missingId)) == null) return@run
            missingId = 2131363825
            val tvSubtitle = ViewLookup.findChildViewById<TextView>(view, missingId) ?: return@run
            val root = view as ConstraintLayout
            binding = c_2(
                root, qrCodeBinding, kycBinding, buttonBinding, image, progressBar,
                tvWatchVideo, tvDigitLeft, tvSubtitle
            )
            return root
        }
        // getResourceName turns the failing id into its resource name for the exception message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onResume() {
        super.onResume()

        // Refreshes state that depends on the text and on the shared flight type, either of which
        // may have changed while the screen was away.
        updateSubmitButton()
        updateDigitCounter()

        // A stored FIN is put back into the field. The text watcher was registered in
        // onViewCreated, so this setText also re-runs the error, button and counter updates.
        numberViewModel.finNumber.also { fin ->
            if (!fin.isNullOrBlank()) {
                ((binding.b as KycInputBinding).etInput as TextInputEditText).setText(numberViewModel.finNumber.toString())
            }
        }

        // The status bar colour follows the same profile-update switch as the header tint in
        // onViewCreated.
        if (numberViewModel.isFromProfileUpdate()) {
            setSystemBarColors(requireActivity(), R.color.new_style_primary_100)
        } else {
            setSystemBarColors(requireActivity(), R.color.fcv2_blue900)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (binding.a as c_2).apply {

            val tvTitle = h as AppCompatTextView
            tvTitle.setText(getString(R.string.what_is_fin))
            // In profile update mode the header is recoloured, with a tinted background and white
            // icons and texts.
            if (numberViewModel.isFromProfileUpdate()) {
                val color = ColorCompat.getColorStateList(requireContext(), R.color.new_style_primary_100)
                (a as ConstraintLayout).backgroundTintList = color
                val colorStateList = ColorCompat.getColorStateList(requireContext(), R.color.general_white)
                (b as AppCompatImageView).imageTintList = colorStateList
                (c as AppCompatImageView).imageTintList = colorStateList
                tvTitle.setTextColorRes(R.color.general_white)
                (f as AppCompatTextView).setTextColorRes(R.color.general_white)
            }
        }

        ((binding.c as ButtonBinding).btnSubmit as MaterialButton).run {
            // The label and the trailing arrow depend on the mode: save without an icon for
            // profile updates, next with an arrow otherwise.
            if (numberViewModel.isFromProfileUpdate()) {
                text = getString(R.string.save_changes)
                icon = null
            } else {
                text = getString(R.string.next)
                icon = DrawableHelper.getDrawable(requireContext(), R.drawable.ic_arrow_right)
            }
        }

        val etInput = (binding.b as KycInputBinding).etInput as TextInputEditText
        // += builds a new array with the length filter appended, keeping any filters already on
        // the field. The limit is finNumberMaxLength, which isNumberValid and the counter also
        // use.
        etInput.filters +=
            InputFilter.LengthFilter(numberViewModel.finNumberMaxLength)
        // The keyboard is asked for capitals and the display is all caps. getInputNumber
        // uppercases too, so the saved value is uppercase even when lowercase letters are typed.
        etInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
        etInput.imeOptions = EditorInfo.IME_ACTION_DONE
        etInput.hint = getString(R.string.digit_numbers)
                .plus(" ${getString(R.string.starts_with_f)}")
        etInput.isAllCaps = true

        // Setup KYC section
        (binding.b as KycInputBinding).apply {
            (tvHint as TextView).text = getString(R.string.wp_ic_number)
            (tvLabel as TextView).setGone()
            (tvError as TextView).setGone()
        }

        // Add work permit sample image
        Glide.with(requireActivity()).also { glide ->

            glide
                .load(R.raw.work_permit_sample)
                .into(binding.d as ImageView)

        }

        val qrCodeBinding = binding.a as c_2

        // These five views share this fragment as their click listener, and onClick tells them
        // apart by id.
        val views = listOf((binding.c as ButtonBinding).btnSubmit as MaterialButton,
            qrCodeBinding.d as LinearLayoutCompat,
            qrCodeBinding.f as AppCompatTextView,
            qrCodeBinding.c as AppCompatImageView,
            binding.f as AppCompatTextView)

        setOnClickListenerForAll(views, this)

        // When the ticket is for someone else, the subtitle text is switched.
        if (ownerViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
            (binding.h as TextView).text = getString(R.string.pax_name_subtitle)
        }

        ((binding.b as KycInputBinding).etInput as TextInputEditText).addTextChangedListener(
            afterTextChanged = {
                showError(if (it.toString().isEmpty()) "" else null)
                updateSubmitButton()
                updateDigitCounter()
            }
        )

        // While the field has focus the hint shows an example prefix. When focus leaves, the error
        // is cleared and the label hint comes back.
        val kycInput = binding.b as KycInputBinding
        (kycInput.etInput as TextInputEditText).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                kycInput.apply {
                    (tvHint as TextView).text = getString(R.string.eg) + " " + getString(R.string.starts_with_f)
                }
            } else {
                // Leaving the field hides a submit error even if the text is still invalid.
                showError(null)

                kycInput.apply {
                    (tvHint as TextView).text = getString(R.string.wp_ic_number)
                }
            }
        }

        registerBackHandler((binding.a as c_2).d as LinearLayoutCompat)

        // A profile update saves the FIN step's pax to the account; PaxStateObserver goes back once
        // it is saved.
        paxViewModel.getPaymentOptionsLiveData()
            .observe(viewLifecycleOwner, FunctionObserver(2, PaxStateObserver(this, 4)))
    }

    /**
     * Shows how many characters remain against finNumberMaxLength, floored at zero. With a limit
     * of 9, empty or blank text shows "9 Digit total" and four characters show "5 Digit left". It
     * also makes the counter visible again after showError has hidden it.
     */
    fun updateDigitCounter() {
        (binding.g as AppCompatTextView).apply {
            setVisible()

            if (getInputNumber().isNotBlank()) {

                val remainingDigits = numberViewModel.finNumberMaxLength - getInputNumber().length

                val actualRemainingDigits = if (remainingDigits < 0) {
                    0
                } else {
                    remainingDigits
                }

                setText("$actualRemainingDigits Digit left")
            } else {
                setText("${numberViewModel.finNumberMaxLength} Digit total")
            }
        }
    }

    /**
     * Reads the field on each call and uppercases it with Locale.ROOT, so the result does not
     * depend on the device language. isNumberValid calls it repeatedly instead of keeping one
     * copy.
     */
    fun getInputNumber(): String {
        return ((binding.b as KycInputBinding).etInput as TextInputEditText).text.toString().uppercase(Locale.ROOT)
    }

    /**
     * The checks run in order, and the first branch that matches decides the result.
     */
    fun isNumberValid(): Boolean {
        return when {
            // Blank or wrong-length text passes only when it is empty on a domestic flight, so
            // those travellers may skip the FIN. With a limit of 9, an eight-character entry is
            // rejected here whatever the flight type.
            getInputNumber().isBlank() || getInputNumber().length != numberViewModel.finNumberMaxLength -> {
                getInputNumber().length == 0 && flightTypeViewModel.selectedFlightType == LocalSelectableFlightType.DOMESTIC
            }

            // Full-length text must begin with F, G or M.
            !getInputNumber().startsWith("F", true) &&
                    !getInputNumber().startsWith("G", true) &&
                    !getInputNumber().startsWith("M", true) -> {
                false
            }

            // The length guards keep substring and indexing from throwing when finNumberMaxLength
            // is below 9. Characters 1 through 7 are handed to isNumeric.
            getInputNumber().length < 8 ||
                    !getInputNumber().substring(1, 8).isNumeric -> {
                false
            }

            // The character at index 8 must pass isAlphabetic. For "G1234567X" with a limit of 9,
            // this means "1234567" and "X" must pass the two checks.
            getInputNumber().length < 9 ||
                    !getInputNumber()[8].toString().isAlphabetic -> {
                false
            }

            // Text equal to the starts_with_f string is rejected, compared after uppercasing.
            getInputNumber() == getString(R.string.starts_with_f) -> {
                false
            }

            else -> true
        }
    }

    /**
     * The button is disabled only for empty text on a non-domestic flight. Any other text enables
     * it and is judged by isNumberValid on submit.
     */
    fun updateSubmitButton() {
        if (getInputNumber().length == 0 && flightTypeViewModel.selectedFlightType != LocalSelectableFlightType.DOMESTIC) {
            ((binding.c as ButtonBinding).btnSubmit as MaterialButton).isEnabled = false
        } else {
            ((binding.c as ButtonBinding).btnSubmit as MaterialButton).isEnabled = true
        }
    }

    /**
     * Null and blank messages both clear the error, so the text watcher's empty-string call also
     * clears it. A real message hides the digit counter, sets the error on the input layout and
     * turns the text red. Clearing shows the counter again and restores black text.
     */
    fun showError(message: String?) {

        (binding.b as KycInputBinding).apply {

            when {
                message.isNullOrBlank() -> {
                    (binding.g as AppCompatTextView).setVisible()
                    setErrorText((tilInput as TextInputLayout), null)
                    (etInput as TextInputEditText).setTextColor(requireContext().getColor(R.color.general_black))
                }

                else -> {
                    (binding.g as AppCompatTextView).setGone()
                    setErrorText((tilInput as TextInputLayout), message)
                    (etInput as TextInputEditText).setTextColor(requireContext().getColor(R.color.error_red))
                }
            }
        }

    }

}
