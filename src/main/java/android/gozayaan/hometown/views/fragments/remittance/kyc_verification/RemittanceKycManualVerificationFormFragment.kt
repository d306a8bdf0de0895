/*
 * Runs a hand-bound form for manual identity checks: full name, mobile number, date of birth,
 * gender, ID type and ID number, plus a selfie with a work permit. onCreateView binds the views
 * itself. onViewCreated wires adapters, click handling and view model observers, and onResume
 * refills each field from the shared view model, preferring validated values over the unvalidated
 * ones the text listeners store as the user types. Each edit, date pick, ID type pick and selfie
 * load re-runs validateForm without errors through updateSubmitButton, so the submit button's
 * enabled state follows the form. On submit, valid values go to the view model and its
 * stateHandle, kycPersonalInfoSubmitted is called, and navigation takes one of two destinations
 * depending on whether the ID type is a work permit.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.res.Resources
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.remittance.RemittanceIdType
import android.gozayaan.hometown.data.utils.kycPersonalInfoSubmitted
import android.gozayaan.hometown.utils.custom_edit_text.CustomTextField
import android.gozayaan.hometown.utils.custom_edit_text.TextFieldListener
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.isAlphabetic
import android.gozayaan.hometown.utils.isNumeric
import android.gozayaan.hometown.utils.padSingleDigit
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.gozayaan.hometown.utils.toEditable
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.DatePicker
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import viewbinding.FormBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.QrCodeViewBinding
import com.google.android.material.datepicker.c_2
import com.google.android.material.textfield.TextInputLayout
import com.segment.analytics.Properties
import contracts.IntentResultContract
import item.DayItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.databinding.wrapper.ButtonBinding
import java.util.Calendar

class RemittanceKycManualVerificationFormFragment : RemittanceBaseFragment(),
    View.OnClickListener {

    /**
     * isFromEditProfile decides whether clicking layoutDatePicker.d clears the KYC data first.
     * Submit forwards it to the next screen.
     */
    private val navArgs: RemittanceKycManualVerificationFormFragmentArgs by navArgs()
    private lateinit var idTypeArrayAdapter: ArrayAdapter<String>
    private var _binding: FormBinding? = null
    /**
     * Throws if read before onCreateView has set _binding. onResume, the listeners and the
     * observers all read through it.
     */
    val binding get() = _binding!!
    private lateinit var genderArrayAdapter: ArrayAdapter<String>
    /**
     * These start at today's date when the fragment is created. month is zero-based, as Calendar
     * and DatePickerDialog use it. The picker opens on these fields, onResume overwrites them from
     * a stored date of birth, onDateSet updates them, and submit formats them as year-MM-dd.
     */
    val calendar = Calendar.getInstance()
    var year = calendar.get(Calendar.YEAR)
    var month = calendar.get(Calendar.MONTH)
    var dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    /** The camera for the selfie with the work permit; a taken picture is uploaded. */
    val activityResultLauncher = registerForActivityResult(IntentResultContract(3)) { result ->
        val path = result.data?.data?.path
        // The path comes from the returned intent's data URI. Results other than RESULT_OK, or
        // results without a path, are dropped. The path is stored only for a logged-in user;
        // otherwise the user is sent to login instead.
        if (result.resultCode == Activity.RESULT_OK && path != null) {
            if (PrefManager.isLoggedIn()) viewModel.manualFormSubmission.value = path else navigateToLogin()
        }
    }

    /** Follows the selfie's upload (KycUploadCallback kind 2). */
    fun observeSelfieUpload() {
        viewModel.manualFormSubmissionDisplay.observe(viewLifecycleOwner) { KycUploadCallback(this, 2)(it) }
    }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, so container only supplies layout parameters. The fragment
        // machinery attaches the returned root.
        val view = inflater.inflate(2131558562, container, false)
        // Id of the required view that is checked last; reported if it is missing
        var missingId = 2131362160
        // Any lookup that finds nothing returns from this labelled block and falls through to the
        // throw. When every view is found, return root leaves onCreateView directly.
        run bind@{
            val btnSubmit =
                ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@bind
            val btnSubmitLayout = ButtonBinding(27, btnSubmit)
            missingId = 2131362365
            val datePickerView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind
            val layoutDatePicker = c_2.a(datePickerView)
            missingId = 2131362453
            val dob = ViewBindings.findChildViewById<AppCompatEditText>(view, missingId) ?: return@bind
            missingId = 2131362455
            val fullName =
                ViewBindings.findChildViewById<CustomTextField>(view, missingId) ?: return@bind
            missingId = 2131362456
            val idNumber =
                ViewBindings.findChildViewById<CustomTextField>(view, missingId) ?: return@bind
            missingId = 2131362458
            val mobileNumber =
                ViewBindings.findChildViewById<CustomTextField>(view, missingId) ?: return@bind
            missingId = 2131362518
            // The results of these bare lookups are discarded. They only make the binding fail if
            // the view is absent from the layout.
            ViewBindings.findChildViewById<TextInputLayout>(view, missingId) ?: return@bind
            missingId = 2131362567
            ViewBindings.findChildViewById<TextInputLayout>(view, missingId) ?: return@bind
            missingId = 2131362736
            ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@bind
            missingId = 2131363159
            val selfieView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind
            val selfieFooter = DayItemBinding.bind(selfieView)
            missingId = 2131363160
            val selfieWithWorkPermitProgressBar =
                ViewBindings.findChildViewById<ProgressBar>(view, missingId) ?: return@bind
            missingId = 2131363487
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363488
            val autoCompleteGender =
                ViewBindings.findChildViewById<AutoCompleteTextView>(view, missingId) ?: return@bind
            missingId = 2131363515
            val idTypeTitle =
                ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363516
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363517
            val autoCompleteIdType =
                ViewBindings.findChildViewById<AutoCompleteTextView>(view, missingId) ?: return@bind
            missingId = 2131363518
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363552
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363556
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363558
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363577
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363659
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363676
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@bind
            missingId = 2131363854
            ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind

            // This cast assumes the inflated layout's root is a ConstraintLayout.
            val root = view as ConstraintLayout
            _binding = FormBinding(
                root,
                btnSubmitLayout,
                layoutDatePicker,
                dob,
                fullName,
                idNumber,
                mobileNumber,
                selfieFooter,
                selfieWithWorkPermitProgressBar,
                autoCompleteGender,
                idTypeTitle,
                autoCompleteIdType
            )
            return root
        }
        // Reached only after a lookup returned null. getResourceName turns missingId into its
        // resource name for the message.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onResume() {
        super.onResume()

        updateSubmitButton()
        setSystemBarColors(requireActivity(), R.color.bg_primary)
        // The mobile number is not editable here. Its text comes only from the view model or the
        // stored user's phone, as filled in below.
        binding.mobileNumber.setEnable(false)

        loadSelfie()

        // The validated name saved by submit wins. Otherwise the last typed, unvalidated text is
        // shown.
        if (!viewModel.fullName.isNullOrEmpty()) {
            binding.fullName.setText(viewModel.fullName)
        } else {
            binding.fullName.setText(viewModel.unvalidatedFullName)
        }

        // Fallback order: the submitted number, then the last typed number, then the logged-in
        // user's phone from PrefManager.
        if (!viewModel.mobileNumber.isNullOrEmpty()) {
            binding.mobileNumber.setText(viewModel.mobileNumber)
        } else if (!viewModel.unvalidatedMobileNumber.isNullOrEmpty()) {
            binding.mobileNumber.setText(viewModel.unvalidatedMobileNumber)
        } else {
            binding.mobileNumber.setText(PrefManager.user?.phone)
        }

        // The stored date is year-month-day, as submit writes it. For example, "1990-05-07" gives
        // dayOfMonth 7, month 4 (zero-based) and year 1990, shown as day/month/year.
        if (!viewModel.dateOfBirth.isNullOrEmpty()) {
            viewModel.dateOfBirth?.let { dateOfBirth ->
                val splitDob = dateOfBirth.split("-")
                val day = splitDob.getOrNull(2)
                val month = splitDob.getOrNull(1)
                val year = splitDob.getOrNull(0)

                // A missing or non-numeric part falls back to today's value for that part only.
                dayOfMonth = day?.toIntOrNull() ?: calendar.get(Calendar.DAY_OF_MONTH)
                // The stored month is one-based, so 1 is subtracted to match the picker's
                // zero-based month.
                this.month = month?.toIntOrNull()?.minus(1) ?: calendar.get(Calendar.MONTH)
                this.year = year?.toIntOrNull() ?: calendar.get(Calendar.YEAR)

                val dateStr =
                    "${dayOfMonth.toString().padSingleDigit()}/${(this.month + 1).toString().padSingleDigit()}/${this.year}"
                binding.dob.text = if (dateStr.isNotEmpty())
                    Editable.Factory.getInstance().newEditable(dateStr)
                else
                    Editable.Factory.getInstance().newEditable("")
            }
        }

        if (!viewModel.gender.isNullOrEmpty()) {
            viewModel.gender?.toEditable?.let { it -> binding.autoCompleteGender.text = it }
        }

        // Setting the text filters the adapter by that text. Filtering with null resets it, so the
        // dropdown lists every option again.
        genderArrayAdapter.filter.filter(null)

        if (!viewModel.idType.isNullOrEmpty()) {
            viewModel.idType?.toEditable?.let { it -> binding.autoCompleteIdType.text = it }
        }

        idTypeArrayAdapter.filter.filter(null)

        // A submitted ID number takes priority over the one typed but not yet submitted.
        if (viewModel.idNumber != null) {
            binding.idNumber.setText(viewModel.idNumber.toString())
        } else {
            binding.idNumber.setText(viewModel.unvalidatedIdNumber?.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gender choices are fixed to these two strings. The value stored on submit is whatever
        // text the field shows.
        genderArrayAdapter =
            ArrayAdapter(
                requireContext(),
                R.layout.item_dropdown,
                listOf(
                    "Male",
                    "Female"
                )
            )

        idTypeArrayAdapter =
            ArrayAdapter(requireContext(), R.layout.item_dropdown, RemittanceIdType.idTypeList)

        val defaultColorState = ContextCompat.getColorStateList(requireContext(), R.color.white)
        // The tint is applied only when the colour state list resolves.
        defaultColorState?.let {
            with(binding.layoutDatePicker) {
                b.imageTintList = defaultColorState
                c.imageTintList = defaultColorState
            }
        }

        binding.layoutDatePicker.a.setBackgroundResource(R.color.bg_primary)
        binding.layoutDatePicker.h.apply {
            text = getString(R.string.please_enter_your_bod)
            setTextColorRes(R.color.white)
        }
        binding.layoutDatePicker.f.setTextColorRes(R.color.white)
        binding.btnSubmitLayout.btnSubmit.text = getString(R.string.submit)

        binding.selfieFooter.selfieTitle.text = getString(R.string.kyc_take_selfie)

        // Every view in this list is routed to onClick, which picks the action by view id.
        setOnClickListenerForAll(
            listOf(
                binding.dob,
                binding.btnSubmitLayout.btnSubmit,
                binding.selfieFooter.selfieLayout,
                binding.selfieFooter.selfieImage,
                binding.selfieFooter.selfieButton,
                binding.layoutDatePicker.d,
                binding.layoutDatePicker.f,
                binding.layoutDatePicker.c
            ),
            this
        )

        // This makes layoutDatePicker.d the view passed to the base class's back handling.
        registerBackHandler(binding.layoutDatePicker.d)

        binding.autoCompleteGender.setAdapter(genderArrayAdapter)
        binding.autoCompleteIdType.setAdapter(idTypeArrayAdapter)

        // This lives in the onViewCreated closure and starts empty, so the first pick after the
        // view is created always clears the ID number. That includes one restored in onResume.
        var selectedIdType = ""

        binding.autoCompleteIdType.setOnItemClickListener { parent, _, position, _ ->
            val idType = parent.getItemAtPosition(position).toString()

            // Re-picking the same type keeps the number. Switching type clears both the field and
            // the stored unvalidated number, because the formats differ per type.
            if (idType != selectedIdType) {
                selectedIdType = idType
                viewModel.unvalidatedIdNumber = ""
                binding.idNumber.setText("")
            }

            updateSubmitButton()
        }

        // The button is disabled while loading is true. Null or false enables it, regardless of
        // validateForm.
        viewModel.loadingState.observe(viewLifecycleOwner) { isLoading ->
            binding.btnSubmitLayout.btnSubmit.isEnabled = isLoading != true
        }
        // The selfie instruction sheet sets loadingState to ask for the camera; the picture's
        // upload is followed from here on.
        viewModel.loadingState.observe(viewLifecycleOwner) { KycUploadCallback(this, 1)(it) }
        observeSelfieUpload()

        viewModel.workPermitSelfieUploaded.observe(viewLifecycleOwner) { isUploaded ->
            if (isUploaded == true) {
                // After a 500 ms pause off the main thread, the selfie layout is clicked on the
                // main thread. This triggers the same navigation as a user tap on it in onClick.
                lifecycleScope.launch(Dispatchers.IO) {
                    Thread.sleep(500)
                    withContext(Dispatchers.Main) {
                        binding.selfieFooter.selfieLayout.performClick()
                    }
                }
            }
        }
        // A confirmed retake is taken: the request is cleared with the old selfie.
        viewModel.workPermitSelfieUploaded.observe(viewLifecycleOwner) { KycUploadCallback(this, 0)(it) }

        // Passing false to setText stops the AutoCompleteTextView from filtering and popping up
        // its dropdown for this programmatic change.
        viewModel.genderDisplay.observe(viewLifecycleOwner) { gender ->
            binding.autoCompleteGender.setText(gender, false)
        }

        // The text listeners keep the view model's unvalidated values and the submit button in
        // step with typing.
        binding.fullName.apply {
            listener = FullNameListener()
        }

        binding.mobileNumber.apply {
            listener = MobileNumberListener()
        }

        binding.idNumber.apply {
            listener = IdTypeListener()
        }
    }

    /**
     * The progress bar is shown first and hidden on every path: load failure, load success, or no
     * preview. The submit check reads workPermitWithSelfieImage, not the preview, so this only
     * changes the display.
     */
    fun loadSelfie() {
        binding.selfieWithWorkPermitProgressBar.setVisible()
        binding.selfieFooter.apply {
            if (!viewModel.previewWorkPermitWithSelfieImage.isNullOrEmpty()) {
                selfieImage.setVisible()

                Glide.with(requireContext())
                    .load(viewModel.previewWorkPermitWithSelfieImage)
                    .listener(
                        object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide go on with its normal failure
                                // handling for the target. Only the spinner is hidden; the retake
                                // button keeps its state.
                                hideSelfieProgress()
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The retake button appears only once a preview has actually
                                // loaded.
                                selfieButton.setVisible()
                                hideSelfieProgress()
                                // Returning false lets Glide set the drawable into selfieImage
                                // itself.
                                return false
                            }
                        }
                    )
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(selfieImage)
            } else {
                // With no preview, both the image and its button are hidden.
                selfieButton.setGone()
                selfieImage.setGone()
                hideSelfieProgress()
            }
        }

        updateSubmitButton()
    }

    fun hideSelfieProgress() {
        with(binding) {
            selfieWithWorkPermitProgressBar.setGone()
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            binding.dob.id -> {
                if (context != null) {
                    // The dialog opens on the current year, month and dayOfMonth fields, so it
                    // shows the last picked or restored date.
                    val dpd = DatePickerDialog(
                        requireContext(),
                        R.style.MyTimePickerDialogTheme,
                        DatePickedListener(),
                        year,
                        month,
                        dayOfMonth
                    )

                    val cal: Calendar = Calendar.getInstance()
                    // The latest pickable date is today minus 18 years. For example, a user
                    // picking today must go back at least 18 years.
                    cal.add(Calendar.YEAR, -18) // subtract 18 years
                    dpd.datePicker.maxDate = cal.timeInMillis

                    dpd.setTitle("Select Date of Birth")
                    dpd.show()
                    // The dialog buttons exist only after show(), so their colours are set after
                    // it.
                    dpd.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
                    dpd.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK)

                    val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                    // The dialog is made 32 dp narrower than the screen width, converted to pixels
                    // with the current display density.
                    dpd.window?.setLayout(
                        screenWidth - TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            32f,
                            resources.displayMetrics
                        )
                            .toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }

            binding.layoutDatePicker.d.id -> {
                // Opened from edit profile, the KYC data is kept. Otherwise it is cleared before
                // handleDeepLink runs.
                if (!navArgs.isFromEditProfile) {
                    viewModel.clearKycData()
                }
                getNavController()?.let {
                    it.handleDeepLink(requireActivity())
                }
            }

            // Both views lead to the same destination.
            binding.layoutDatePicker.f.id, binding.layoutDatePicker.c.id -> {
                getNavController()?.navigate(2131362028, null)
            }

            binding.selfieFooter.selfieLayout.id -> {
                // This branch is also reached by the performClick issued after the selfie upload
                // completes.
                getNavController()?.navigate(2131361954, null, null)
            }

            binding.btnSubmitLayout.btnSubmit.id -> {
                // Validation runs again with showError set to true, so invalid text fields show an
                // error. Invalid date, selfie or ID type only block submission without a message.
                if (validateForm(true)) {
                    viewModel.fullName = getFullName()
                    // Each value is stored both on the view model and under a key in its
                    // stateHandle.
                    viewModel.stateHandle["remittance_kyc_full_name"] =
                        viewModel.fullName

                    viewModel.mobileNumber = getMobileNumber()
                    viewModel.stateHandle["remittance_kyc_mobile_number"] =
                        viewModel.mobileNumber

                    // month is zero-based, so one is added. For example, year 1990, month 4, day 7
                    // is stored as "1990-05-07" after padSingleDigit, which onResume parses back.
                    viewModel.dateOfBirth =
                        "$year-${(month + 1).toString().padSingleDigit()}-${
                            dayOfMonth.toString().padSingleDigit()
                        }"
                    viewModel.stateHandle["remittance_kyc_dob"] =
                        viewModel.dateOfBirth

                    viewModel.gender = binding.autoCompleteGender.text?.toString()
                    viewModel.stateHandle["remittance_kyc_gender"] = viewModel.gender

                    viewModel.idType = getIdType()
                    viewModel.stateHandle["remittance_kyc_id_type"] = viewModel.idType

                    viewModel.idNumber = getIdNumber()
                    viewModel.stateHandle["remittance_kyc_id_number"] =
                        viewModel.idNumber

                    // Fires with the document type from the view model, the ID number and kycType
                    // "Manual", before navigating away.
                    kycPersonalInfoSubmitted(
                        Properties()
                            .putValue("idType", viewModel.getDocumentType())
                            .putValue("idNumber", viewModel.idNumber)
                            .putValue("kycType", "Manual")
                    )

                    // If Work Permit
                    val idType = viewModel.idType
                    // A work-permit ID type goes to one destination and any other type to the
                    // other. Both receive isFromEditProfile.
                    if (idType != null && with(RemittanceIdType) { idType.isWorkPermit() }) {
                        getNavController()?.navigate(
                            2131361984,
                            Bundle().apply {
                                putBoolean("isFromEditProfile", navArgs.isFromEditProfile)
                            },
                            null
                        )
                    } else {
                        getNavController()?.navigate(
                            2131361989,
                            Bundle().apply {
                                putBoolean("isFromEditProfile", navArgs.isFromEditProfile)
                            },
                            null
                        )
                    }
                }
            }

            binding.selfieFooter.selfieButton.id -> {
                // Both flags are false, so the target screen is told this is neither the front nor
                // the back of a work permit.
                getNavController()?.navigate(
                    2131361986,
                    Bundle().apply {
                        putBoolean("isFromWorkPermitFront", false)
                        putBoolean("isFromWorkPermitBack", false)
                    },
                    null
                )
            }
        }
    }

    /**
     * Every check runs even after one fails, so each invalid field gets its own error when
     * showError is true. With the default false, it only reports validity.
     */
    private fun validateForm(showError: Boolean = false): Boolean {
        var isValid = true
        val fullName = getFullName()
        if (fullName.isNullOrBlank()) {
            isValid = false
            if (showError) binding.fullName.setError("Invalid input")
        }

        val mobileNumber = getMobileNumber()
        // Spaces are already removed by getMobileNumber. For example, "9123 4567" becomes
        // "91234567": 8 characters that pass isNumeric, so it is valid. Seven digits fail.
        if (mobileNumber.isNullOrBlank() || mobileNumber.length != 8 || !mobileNumber.isNumeric) {
            isValid = false
            if (showError) binding.mobileNumber.setError("Invalid input")
        }

        if (binding.dob.text?.toString().isNullOrBlank()) {
            isValid = false
        }

        // A selfie must have been stored on the view model; the preview alone does not count.
        if (viewModel.workPermitWithSelfieImage.isNullOrEmpty()) {
            isValid = false
        }

        val idType = getIdType()

        // The ID type text must exactly match an entry of RemittanceIdType.idTypeList, so free
        // text typed into the field fails.
        if (!RemittanceIdType.idTypeList.contains(idType)) {
            isValid = false
        }

        if (getIdNumber().isNullOrBlank()) {
            isValid = false
            if (showError) binding.idNumber.setError("Invalid input")
        } else {
            // A work permit needs 9 characters: F, G or M first in either case, then characters 1
            // to 7 passing isNumeric, then a last character passing isAlphabetic, and not the
            // dummy number. For example, "g1234567x" passes this check.
            if (idType == "Work Permit") {
                val idNumber = getIdNumber()
                val isIdNumberValid = idNumber.run {
                    this != null && this.isNotBlank() && this.length == 9 &&
                            (this.startsWith("F", true) || this.startsWith("G", true) || this.startsWith("M", true)) &&
                            this.length >= 8 && this.substring(1, 8).isNumeric &&
                            this.length >= 9 && this[8].toString().isAlphabetic
                            && this != getString(R.string.dummy_work_permit_number)
                }

                if (!isIdNumberValid) {
                    isValid = false
                    if (showError) binding.idNumber.setError("Invalid input")
                }
            } else if (idType == "Passport Number") {
                val idNumber = getIdNumber()
                val isIdNumberValid = idNumber.run {
                    this != null && this.isNotBlank() && this.length == 9 &&
                            this.first().isLetter() && this.matches(Regex("^[a-zA-Z0-9]*$")) &&
                            this != getString(R.string.dummy_passport_number)
                }

                if (!isIdNumberValid) {
                    isValid = false
                    if (showError) binding.idNumber.setError("Invalid input")
                }
            }
        }

        // Other listed ID types pass here with any non-blank number.
        return isValid
    }

    /**
     * Listens to the full name field. The button is rechecked on each change and the text is
     * stored once the edit completes.
     */
    inner class FullNameListener : TextFieldListener {
        /** The field reports a change of its text; it is passed on as the text watcher callbacks. */
        override fun onReset() {
            val text = binding.fullName.text
            onTextChanged(text, 0, 0, text.length)
            afterTextChanged(Editable.Factory.getInstance().newEditable(text))
        }

        override fun onCleared() {
            onFocusChanged(binding.fullName, binding.fullName.hasFocus())
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // validateForm reads the field itself, not the view model, so it does not matter that
            // this runs before afterTextChanged stores the text.
            updateSubmitButton()
        }

        override fun afterTextChanged(s: Editable?) {
            viewModel.unvalidatedFullName = s.toString()
        }

        override fun onEndIconClicked(constraintLayout: ConstraintLayout) {
            // Leave Empty
        }

        override fun onFocusChanged(v: View?, hasFocus: Boolean) {
            // Leave Empty
        }
    }

    /**
     * Listens to the mobile number field. Both the button check and the stored value follow
     * afterTextChanged.
     */
    inner class MobileNumberListener : TextFieldListener {
        /** The field reports a change of its text; it is passed on as the text watcher callbacks. */
        override fun onReset() {
            val text = binding.mobileNumber.text
            onTextChanged(text, 0, 0, text.length)
            afterTextChanged(Editable.Factory.getInstance().newEditable(text))
        }

        override fun onCleared() {
            onFocusChanged(binding.mobileNumber, binding.mobileNumber.hasFocus())
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Leave Empty
        }

        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
            viewModel.unvalidatedMobileNumber = s.toString()
        }

        override fun onEndIconClicked(constraintLayout: ConstraintLayout) {
            // Leave Empty
        }

        override fun onFocusChanged(v: View?, hasFocus: Boolean) {
            // Leave Empty
        }
    }

    /**
     * Attached to the ID number field. Its text is kept as unvalidated, so onResume can restore it
     * and an ID type switch can clear it.
     */
    inner class IdTypeListener : TextFieldListener {
        /** The field reports a change of its text; it is passed on as the text watcher callbacks. */
        override fun onReset() {
            val text = binding.idNumber.text
            onTextChanged(text, 0, 0, text.length)
            afterTextChanged(Editable.Factory.getInstance().newEditable(text))
        }

        override fun onCleared() {
            onFocusChanged(binding.idNumber, binding.idNumber.hasFocus())
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Leave Empty
        }

        override fun afterTextChanged(s: Editable?) {
            updateSubmitButton()
            viewModel.unvalidatedIdNumber = s.toString()
        }

        override fun onEndIconClicked(constraintLayout: ConstraintLayout) {
            // Leave Empty
        }

        override fun onFocusChanged(v: View?, hasFocus: Boolean) {
            // Leave Empty
        }
    }

    /**
     * The picker gives a zero-based month, stored as is. Only the text shown in the dob field adds
     * one.
     */
    inner class DatePickedListener : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
            this@RemittanceKycManualVerificationFormFragment.year = year
            this@RemittanceKycManualVerificationFormFragment.month = month
            dayOfMonth = day
            binding.dob.text = Editable.Factory.getInstance().newEditable(
                "${dayOfMonth.toString().padSingleDigit()}/${
                    (this@RemittanceKycManualVerificationFormFragment.month + 1).toString().padSingleDigit()
                }/${this@RemittanceKycManualVerificationFormFragment.year}"
            )
            // The dob field now has text, which can enable the button.
            updateSubmitButton()
        }
    }

    /**
     * Leading and trailing whitespace is trimmed, so a name of spaces alone counts as blank.
     */
    fun getFullName(): String = binding.fullName.text.trim()

    /**
     * All spaces are removed first, then the trim removes any other whitespace at the ends.
     */
    private fun getMobileNumber() =
        binding.mobileNumber.text.replace(" ", "").trim()

    /**
     * This returns the ID type field's raw text, which validateForm compares against the listed
     * types.
     */
    private fun getIdType(): String? = binding.autoCompleteIdType.text?.toString()

    /**
     * This can be null, which validateForm treats as a missing ID number.
     */
    private fun getIdNumber(): String? = binding.idNumber.text

    /**
     * It always runs without error messages, so typing never flags fields. Only the submit click
     * shows errors.
     */
    fun updateSubmitButton() {
        setEnabledWithAlpha(binding.btnSubmitLayout.btnSubmit, validateForm())
    }

    companion object {
        /** The same check for the full-name field's edit listener (CallbackAdapter2 type 10). */
        @JvmStatic
        fun updateSubmitButton(fragment: RemittanceKycManualVerificationFormFragment) = fragment.updateSubmitButton()
    }

}

/*
 * The names this form reads the views of FormBinding by (its constructor with the submit button
 * include, the toolbar and the three text fields).
 */
private val FormBinding.btnSubmitLayout get() = container as ButtonBinding
private val FormBinding.layoutDatePicker get() = calendar as QrCodeViewBinding
private val FormBinding.dob get() = picker as AppCompatEditText
private val FormBinding.fullName get() = icon as CustomTextField
private val FormBinding.idNumber get() = header as CustomTextField
private val FormBinding.mobileNumber get() = list as CustomTextField
private val FormBinding.selfieFooter get() = footer as DayItemBinding
private val FormBinding.selfieWithWorkPermitProgressBar get() = root as ProgressBar
private val FormBinding.autoCompleteGender get() = subtitle as AutoCompleteTextView
private val FormBinding.autoCompleteIdType get() = caption as AutoCompleteTextView
