/*
 * Shows the passport-with-selfie and work permit pictures held in the remittance view model, lets
 * the user retake either picture or open the capture screen, and submits both as an exceed-limit
 * policy update. onCreateView builds the binding, and onViewCreated styles the header and wires
 * clicks and view-model observers. onResume reloads both previews each time the screen comes back
 * to the foreground. Every preview load ends in updateSubmitButton, so the Continue button follows
 * whether both values are present. Picker results and LiveData changes come back through
 * PassportSelfieUploadListener instances that differ only by an integer argument.
 */
package android.gozayaan.hometown.views.fragments.remittance.exceed_limit

import app.remittance.listeners.ImageLoadErrorListener
import callbacks.PassportSelfieResultListener
import app.remittance.listeners.PassportSelfieUploadListener
import contracts.ImagePickerContract
import bindings.DateOfBirthBinding
import directions.ExceedLimitDirections
import itembinding.DayItemBinding
import app.actions.CallbackWrapper
import app.databinding.wrapper.ButtonBinding
import app.imagepicker.ImagePickerHelper
import androidx.core.content.ContextCompat as ContextColors
import views.ViewFinder as ViewLookup
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.models.remittance.RemittanceExceedLimitPolicyUpdateBody
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2

/**
 * The fragment is also the click listener for all eight views registered in onViewCreated.
 */
class RemittancePassportSelfieAndWorkPermitPreviewFragment : RemittanceBaseFragment(),
    View.OnClickListener {

    /**
     * Set in onCreateView. Reading it before then throws UninitializedPropertyAccessException, so
     * every other method here depends on onCreateView having run first.
     */
    lateinit var binding: DateOfBirthBinding

    // true while the passport picture is being captured, false for the work permit picture
    var isPassportCapture: Boolean? = null

    /**
     * Registered in a property initializer, so it runs during construction. The Activity Result
     * API requires registration before the fragment is created, and registering later, for example
     * in a click handler, throws.
     */
    val pickImageLauncher =
        registerForActivityResult(
            ImagePickerContract(3),
            PassportSelfieResultListener(0, this)
        )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(
            R.layout.fragment_remittance_passport_selfie_and_work_permit_preview,
            container,
            false
        )
        // Looks up every required child view; the id of the first missing one is reported
        var id = R.id.buttonLayout
        // Each lookup is nested inside the previous success, and id is updated just before each
        // lookup, so when the chain breaks id still holds the first missing view. For example, if
        // passportButton is absent, id was set to R.id.passportButton one step earlier, and the
        // exception below names that view.
        val buttonView = ViewLookup.findChildViewById<View>(view, R.id.buttonLayout)
        if (buttonView != null) {
            val buttonBinding = ButtonBinding(27, buttonView as MaterialButton)
            id = R.id.passportButton
            val passportButton = ViewLookup.findChildViewById(view, R.id.passportButton) as MaterialButton?
            if (passportButton != null) {
                id = R.id.workPermitButton
                val workPermitButton =
                    ViewLookup.findChildViewById(view, R.id.workPermitButton) as MaterialButton?
                if (workPermitButton != null) {
                    id = R.id.contentLayout
                    // contentLayout, passportTitle, workPermitTitle and divider are only checked
                    // for presence. None of them is kept in the binding.
                    if ((ViewLookup.findChildViewById(view, R.id.contentLayout) as ConstraintLayout?) != null) {
                        id = R.id.qrCodeView
                        val qrCodeViewRoot = ViewLookup.findChildViewById<View>(view, R.id.qrCodeView)
                        if (qrCodeViewRoot != null) {
                            val qrCodeView = c_2.a(qrCodeViewRoot)
                            id = R.id.passportPictureProgressBar
                            val passportPictureProgressBar =
                                ViewLookup.findChildViewById(view, R.id.passportPictureProgressBar) as ProgressBar?
                            if (passportPictureProgressBar != null) {
                                id = R.id.progressBar
                                val progressBar =
                                    ViewLookup.findChildViewById(view, R.id.progressBar) as ProgressBar?
                                if (progressBar != null) {
                                    id = R.id.passportItem
                                    val passportItemView = ViewLookup.findChildViewById<View>(view, R.id.passportItem)
                                    if (passportItemView != null) {
                                        val passportItem = DayItemBinding.bind(passportItemView)
                                        id = R.id.passportTitle
                                        if ((ViewLookup.findChildViewById(view, R.id.passportTitle) as AppCompatTextView?) != null) {
                                            id = R.id.workPermitTitle
                                            if ((ViewLookup.findChildViewById(view, R.id.workPermitTitle) as AppCompatTextView?) != null) {
                                                id = R.id.divider
                                                if (ViewLookup.findChildViewById<View>(view, R.id.divider) != null) {
                                                    id = R.id.workPermitItem
                                                    val workPermitItemView =
                                                        ViewLookup.findChildViewById<View>(view, R.id.workPermitItem)
                                                    if (workPermitItemView != null) {
                                                        val workPermitItem = DayItemBinding.bind(workPermitItemView)
                                                        id = R.id.workPermitPictureProgressBar
                                                        val workPermitPictureProgressBar =
                                                            ViewLookup.findChildViewById(
                                                                view,
                                                                R.id.workPermitPictureProgressBar
                                                            ) as ProgressBar?
                                                        if (workPermitPictureProgressBar != null) {
                                                            // The root must be a ConstraintLayout. Any other
                                                            // root type fails this cast with a
                                                            // ClassCastException.
                                                            val layout = view as ConstraintLayout
                                                            binding = DateOfBirthBinding(
                                                                layout,
                                                                buttonBinding,
                                                                passportButton,
                                                                workPermitButton,
                                                                qrCodeView,
                                                                passportPictureProgressBar,
                                                                progressBar,
                                                                passportItem,
                                                                workPermitItem,
                                                                workPermitPictureProgressBar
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
        }
        // Reached only when some lookup above returned null. getResourceName turns the stored id
        // into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onResume() {
        super.onResume()
        // Both previews are reloaded on every resume, not only the first, so pictures changed
        // while another screen was on top appear on return. The work permit loads first, then the
        // passport. Each call ends in updateSubmitButton, so the state set by the second call is
        // the one that stays.
        loadWorkPermitPreview()
        loadPassportPreview()

        setSystemBarColors(requireActivity(), R.color.background_color)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val titleText = getString(R.string.title_passport)

        val tintColor = ContextColors.getColorStateList(requireContext(), R.color.primary)
        (binding.qrCodeView.c as AppCompatImageView).apply {
            // getColorStateList can return null. In that case neither image is tinted; otherwise
            // both images are always tinted together.
            if (tintColor != null) {
                (binding.qrCodeView.b as AppCompatImageView).imageTintList = tintColor
                imageTintList = tintColor
            }
        }
        (binding.qrCodeView.a as ConstraintLayout).setBackgroundResource(R.color.background_color)
        (binding.qrCodeView.h as AppCompatTextView).apply {
            text = titleText
            setTextColorRes(R.color.primary)
        }
        (binding.qrCodeView.f as AppCompatTextView).apply {
            setTextColorRes(R.color.primary)
        }
        // The shared button layout is reused as a Continue button with its icon removed.
        binding.buttonBinding.button.apply {
            text = getString(R.string.label_continue)
            icon = null
        }
        binding.passportItem.apply {
            label.text = getString(R.string.label_date_of_birth)
        }
        binding.workPermitItem.apply {
            label.text = getString(R.string.label_date_of_birth)
        }

        // All eight views share this fragment as their listener, and onClick tells them apart by
        // view id.
        setOnClickListenerForAll(
            listOf(
                binding.buttonBinding.button,
                binding.passportItem.root,
                binding.workPermitItem.root,
                binding.passportButton,
                binding.workPermitButton,
                binding.qrCodeView.d as LinearLayoutCompat,
                binding.qrCodeView.f as AppCompatTextView,
                binding.qrCodeView.c as AppCompatImageView
            ),
            this
        )

        registerBackHandler(binding.qrCodeView.d as LinearLayoutCompat)

        // The five observers differ only in the integer passed to PassportSelfieUploadListener, 0
        // to 4. They are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again when it is recreated.
        viewModel.addressProofUploaded.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                3,
                PassportSelfieUploadListener(this, 0)
            )
        )
        viewModel.addressProofDisplay.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                3,
                PassportSelfieUploadListener(this, 1)
            )
        )
        viewModel.workPermitSelfieUploaded.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                3,
                PassportSelfieUploadListener(this, 2)
            )
        )

        viewModel.passportImageDisplay.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                3,
                PassportSelfieUploadListener(this, 3)
            )
        )

        viewModel.passportWithSelfieDisplay.observe(
            viewLifecycleOwner,
            CallbackWrapper(
                3,
                PassportSelfieUploadListener(this, 4)
            )
        )
    }

    override fun onClick(v: View?) {
        // v?.id is null for a null view, and null matches no branch. Branches are tried from top
        // to bottom, so if two of these views shared an id, only the first matching branch would
        // run.
        when (v?.id) {
            (binding.qrCodeView.d as LinearLayoutCompat).id -> {

                // Clears the address-proof upload and both its stored and preview proofs before
                // the deep link is handled.
                viewModel.addressProofImageUploaded.value = null
                viewModel.setAddressProofImageProof(null)
                viewModel.setPreviewAddressProofImageProof(null)

                getNavController()?.run {
                    handleDeepLink(requireActivity())
                }
                return
            }

            (binding.qrCodeView.f as AppCompatTextView).id,
            (binding.qrCodeView.c as AppCompatImageView).id -> {
                getNavController()?.run {
                    a_2.w(this, R.id.actionBack, null)
                }
                return
            }

            binding.buttonBinding.button.id -> {
                // Both values come from the non-preview properties, which are the same ones
                // updateSubmitButton checks. createResult may be null, in which case the body
                // carries a null id.
                val policyNo = viewModel.workPermitFrontProof
                val passportNo =
                    viewModel.passportWithSelfieImage
                val s = viewModel.createResult

                // Assigning value sets the LiveData synchronously. This is allowed here because
                // click callbacks run on the main thread.
                viewModel.exceedLimitPolicyUpdateBody.value =
                    RemittanceExceedLimitPolicyUpdateBody(
                        policyNo,
                        passportNo,
                        "Limit update",
                        s?.id
                    )
                return
            }

            binding.workPermitItem.root.id -> {
                // isPassportCapture is set before the picker starts and keeps that value until the
                // other item is tapped. It stays null if neither item has been tapped.
                isPassportCapture = false
                launchImagePicker()
                return
            }

            binding.passportItem.root.id -> {
                isPassportCapture = true
                launchImagePicker()
                return
            }

            // Both buttons open the same capture destination with different arguments. Each button
            // is hidden by its load method when there is no preview to show.
            binding.workPermitButton.id -> {
                getNavController()?.navigate(
                    ExceedLimitDirections.actionCreatePassportSelfie(
                        2,
                        true,
                        false
                    )
                )
                return
            }

            binding.passportButton.id -> {
                getNavController()?.navigate(
                    ExceedLimitDirections.actionCreatePassportSelfie(
                        3,
                        false,
                        false
                    )
                )
                return
            }
        }
    }

    /**
     * Opens the camera only, with cropping turned on, and sends the result to
     * PassportSelfieUploadListener with 5, a value that none of the observers in onViewCreated
     * use. setDefaultMaxSize runs before the 1080 by 1080 limits are assigned.
     */
    fun launchImagePicker() {
        ImagePickerHelper(this).apply {
            cropEnabled = true
            setDefaultMaxSize()
            imageProvider = ImageProvider.CAMERA
            maxWidth = 1080
            maxHeight = 1080
        }.pickImage(PassportSelfieUploadListener(this@RemittancePassportSelfieAndWorkPermitPreviewFragment, 5))
    }

    /**
     * Shows the progress bar first. When the preview path is null or empty, it hides the retake
     * button, the image and the progress bar. Otherwise it shows the image and starts an
     * asynchronous Glide load, and this method does not hide the progress bar on that path.
     */
    fun loadPassportPreview() {
        binding.passportPictureProgressBar.setVisible()

        val imagePath = viewModel.previewPassportWithSelfieImage
        val imgView = binding.passportItem.image

        if (imagePath.isNullOrEmpty()) {
            binding.passportButton.setGone()
            imgView.setGone()
            hidePassportProgress()
        } else {
            imgView.setVisible()
            // DiskCacheStrategy.RESOURCE caches the decoded, transformed image rather than the
            // original source data.
            Glide.with(requireContext())
                .load(viewModel.previewPassportWithSelfieImage)
                .listener(ImageLoadErrorListener(0, this))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imgView)
        }

        // Runs on both paths, so the button state is refreshed even when no preview exists.
        updateSubmitButton()
    }

    /**
     * Follows the same flow as loadPassportPreview for the work permit, using
     * previewWorkPermitFrontProof, the work permit views and error listener index 1.
     */
    fun loadWorkPermitPreview() {
        binding.workPermitPictureProgressBar.setVisible()

        val imagePath = viewModel.previewWorkPermitFrontProof
        val imgView = binding.workPermitItem.image

        if (imagePath.isNullOrEmpty()) {
            binding.workPermitButton.setGone()
            imgView.setGone()
            hideWorkPermitProgress()
        } else {
            imgView.setVisible()
            Glide.with(requireContext())
                .load(viewModel.previewWorkPermitFrontProof)
                .listener(ImageLoadErrorListener(1, this))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(imgView)
        }

        updateSubmitButton()
    }

    /**
     * Called by loadPassportPreview only on the empty-path branch. The Glide branch leaves the
     * progress bar visible.
     */
    fun hidePassportProgress() {
        binding.passportPictureProgressBar.setGone()
    }

    fun hideWorkPermitProgress() {
        binding.workPermitPictureProgressBar.setGone()
    }

    /**
     * Enables the button only when both workPermitFrontProof and passportWithSelfieImage are
     * non-blank. For example, a work permit value of "a" with a passport value of "  " leaves the
     * button disabled. It checks the stored values, not the preview paths the load methods use, so
     * a preview can show while the button stays disabled.
     */
    fun updateSubmitButton() {
        val requiredInfoProvided = (!viewModel.workPermitFrontProof.isNullOrBlank() &&
                !viewModel.passportWithSelfieImage.isNullOrBlank())

        setEnabledWithAlpha(binding.buttonBinding.button, enabled = requiredInfoProvided)
    }
}
