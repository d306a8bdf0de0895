/*
 * Runs the work permit step of the remittance KYC flow, where the user photographs the front and
 * back of the permit, checks each picture and then submits. A tap on a side's camera area records
 * which side is being captured, then opens a cropping camera picker. The picker's result goes to
 * the upload method for that side, which puts the file path in a view model live value. Observers
 * send upload and display changes to RemittanceKycWorkPermitUploadCallback. onResume redraws both
 * previews from the view model's preview fields, and each redraw rechecks whether submit may be
 * enabled.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.app.Activity
import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.kycWorkPermitBackPhotoInit
import android.gozayaan.hometown.data.utils.kycWorkPermitFrontPhotoInit
import android.gozayaan.hometown.data.utils.kycWorkPermitPhotoSubmitted
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.content.Intent
import callbacks.ActionCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.navArgs
import bindings.DayItemBinding
import androidx.core.content.ContextCompat as ContextColors
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.google.android.material.imageview.ShapeableImageView
import com.segment.analytics.Properties
import contracts.IntentResultContract
import app.databinding.wrapper.ButtonBinding
import app.imagepicker.ImagePickerHelper
import navigation.KycDirections
import views.ViewFinder as ViewFinder
class RemittanceKycManualVerificationWorkPermitPictureUploadFormFragment : RemittanceBaseFragment(), View.OnClickListener {

    private var _binding: c_2? = null
    /**
     * Throws when read before onCreateView has stored a binding or after onDestroyView has cleared
     * it, so code that can run late (image load callbacks) reads _binding instead.
     */
    val binding get() = _binding!!
    /**
     * isFromEditProfile decides whether leaving through the header clears the captured pictures,
     * and it is passed on to the next screen on submit.
     */
    private val args: RemittanceKycManualVerificationWorkPermitPictureUploadFormFragmentArgs by navArgs()

    // Camera & Image Picker
    val imagePickerLauncher = registerForActivityResult(IntentResultContract(3)) { result ->
        result?.let {
            if (it.resultCode == Activity.RESULT_OK) {
                val imageUri = it.data?.data ?: return@registerForActivityResult
                // The side is read from the flag that changeSide set just before the camera
                // opened, so a result always goes to the side whose camera area was tapped last.
                if (viewModel.isWorkPermitFrontUploaded == true) {
                    // Only the Uri's path component is passed on, not the full Uri string.
                    uploadWorkPermitFront(imageUri.path)
                } else {
                    uploadWorkPermitBack(imageUri.path)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The views are looked up one at a time in a fixed order. Each lookup first stores its id
        // in missingId, so if a view is absent the exception names that view. Some views are only
        // checked for presence and are not kept.
        val view = inflater.inflate(R.layout.fragment_remittance_kyc_manual_workpermit_form, container, false)
        // Binds the layout's views by id, failing on the first one that is missing
        var missingId = 2131362129
        val backPictureButton = ViewFinder.findChildViewById(view, missingId) as MaterialButton?
        if (backPictureButton != null) {
            missingId = 2131362143
            val frontPictureButton = ViewFinder.findChildViewById(view, missingId) as MaterialButton?
            if (frontPictureButton != null) {
                missingId = 2131362160
                val submitView = ViewFinder.findChildViewById<View>(view, missingId)
                if (submitView != null) {
                    // The submit view is wrapped together with the number 27 and stored in the
                    // binding as a ButtonBinding, whose button onViewCreated and
                    // updateSubmitButton read back.
                    val submitBinding = ButtonBinding(27, submitView as MaterialButton)
                    missingId = 2131362281
                    if ((ViewFinder.findChildViewById(view, missingId) as ConstraintLayout?) != null) {
                        missingId = 2131362365
                        val headerView = ViewFinder.findChildViewById<View>(view, missingId)
                        if (headerView != null) {
                            val header = c_2.a(headerView)
                            missingId = 2131362736
                            if ((ViewFinder.findChildViewById(view, missingId) as AppCompatImageView?) != null) {
                                missingId = 2131363799
                                if ((ViewFinder.findChildViewById(view, missingId) as AppCompatTextView?) != null) {
                                    missingId = 2131363823
                                    if ((ViewFinder.findChildViewById(view, missingId) as AppCompatTextView?) != null) {
                                        missingId = 2131363824
                                        if ((ViewFinder.findChildViewById(view, missingId) as AppCompatTextView?) != null) {
                                            missingId = 2131363854
                                            if (ViewFinder.findChildViewById<View>(view, missingId) != null) {
                                                missingId = 2131363902
                                                val backProgress = ViewFinder.findChildViewById(view, missingId) as ProgressBar?
                                                if (backProgress != null) {
                                                    missingId = 2131363903
                                                    val backSideView = ViewFinder.findChildViewById<View>(view, missingId)
                                                    if (backSideView != null) {
                                                        val backSide = DayItemBinding.bind(backSideView)
                                                        missingId = 2131363904
                                                        val frontProgress = ViewFinder.findChildViewById(view, missingId) as ProgressBar?
                                                        if (frontProgress != null) {
                                                            missingId = 2131363905
                                                            val frontSideView = ViewFinder.findChildViewById<View>(view, missingId)
                                                            if (frontSideView != null) {
                                                                val frontSide = DayItemBinding.bind(frontSideView)
                                                                // The binding is stored only when every lookup has
                                                                // succeeded. Otherwise control falls through to the
                                                                // throw after the nested checks.
                                                                val root = view as ConstraintLayout
                                                                _binding = c_2(
                                                                    root, backPictureButton, frontPictureButton, submitBinding, header,
                                                                    backProgress, backSide, frontProgress, frontSide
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
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onResume() {
        super.onResume()
        // Redrawing on every resume refreshes both previews when the user comes back from the
        // camera or from a preview screen.
        updateFrontImage()
        updateBackImage()
        setSystemBarColors(requireActivity(), R.color.primary_bg)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding here makes the binding getter throw after this point. The progress
        // hiders use _binding and do nothing then.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Header
        val header = binding.d as c_2
        // A null color state list only skips the icon tint. The rest of the header setup in this
        // block still runs.
        with(ContextColors.getColorStateList(requireContext(), R.color.accent_bg)) {
            this?.let { (header.b as AppCompatImageView).imageTintList = it }
            (header.a as ConstraintLayout).setBackgroundResource(R.color.primary_bg)
            (header.h as AppCompatTextView).text = getString(R.string.work_permit)
            (header.h as AppCompatTextView).setTextColorRes(R.color.accent_bg)
            (header.f as AppCompatTextView).setGone()
            (header.c as AppCompatImageView).setGone()
        }

        // Bottom Button
        val submitButton = (binding.c as ButtonBinding).button as MaterialButton
        submitButton.text = getString(R.string.submit)
        val frontSide = binding.h as DayItemBinding
        (frontSide.tvToolsTxt as AppCompatTextView).text = getString(R.string.upload)
        val backSide = binding.f as DayItemBinding
        (backSide.tvToolsTxt as AppCompatTextView).text = getString(R.string.upload)

        // Click Listeners
        val backButton = header.d as LinearLayoutCompat
        // The fragment is the single listener for all six views, and onClick tells them apart.
        setOnClickListenerForAll(
            listOf(
                submitButton, frontSide.rlCam as ConstraintLayout, backSide.rlCam as ConstraintLayout, binding.a as MaterialButton,
                binding.b as MaterialButton,
                backButton
            ), this
        )

        registerBackHandler(backButton)

        // Observers: a retake request for either side, then each side's upload (the front goes
        // through addressProofLive, the back through workPermitFrontLive).
        viewModel.workPermitFrontUploaded.observe(viewLifecycleOwner) { RemittanceKycWorkPermitUploadCallback(this, 1)(it) }
        viewModel.workPermitBackUploaded.observe(viewLifecycleOwner) { RemittanceKycWorkPermitUploadCallback(this, 2)(it) }
        viewModel.addressProofDisplay.observe(viewLifecycleOwner) { RemittanceKycWorkPermitUploadCallback(this, 3)(it) }
        viewModel.workPermitFrontDisplay.observe(viewLifecycleOwner) { RemittanceKycWorkPermitUploadCallback(this, 4)(it) }

    }

    override fun onClick(view: View?) {
        // The getter is read once into a local, so the null check runs once per click.
        val binding = binding
        // Both sides hold a view with the id rlCam, so the views themselves are told apart.
        when (view) {
            ((binding.d as c_2).d as LinearLayoutCompat) -> {
                // When this screen was reached from edit profile the captured pictures are kept.
                // Otherwise both sides' live values, proofs and previews are reset before leaving.
                if (!args.isFromEditProfile) {
                    viewModel.addressProofLive.value = null
                    viewModel.workPermitFrontLive.value = null
                    viewModel.setWorkPermitFrontImageProof(null)
                    viewModel.setPreviewWorkPermitFrontImageProof(null)
                    viewModel.setWorkPermitBackImageProof(null)
                    viewModel.workPermitBackProof = null
                    val stateHandle = viewModel.stateHandle
                    // The back side's proof and preview are also cleared under their stateHandle
                    // keys, so a restored state does not bring back the old pictures.
                    stateHandle["remittance_kyc_work_permit_back_image_proof"] = null
                    viewModel.previewWorkPermitBackProof = null
                    stateHandle["remittance_kyc_preview_work_permit_back_image_proof"] = null
                }
                // Navigation away happens in both cases, after any clearing.
                getNavController()?.handleDeepLink(requireActivity())
            }
            ((binding.c as ButtonBinding).button as MaterialButton) -> {
                // The submit event is sent with the view model's idType and idNumber.
                val properties = Properties().putValue("idType", viewModel.idType)
                    .putValue("idNumber", viewModel.idNumber)
                kycWorkPermitPhotoSubmitted(properties)
                getNavController()?.let { navController ->
                    val bundle = Bundle()
                    bundle.putBoolean("isFromEditProfile", args.isFromEditProfile)
                    // The destination gets a bundle holding only the isFromEditProfile flag, with
                    // no navigation options.
                    navController.navigate(2131361985, bundle, null)
                }
            }
            ((binding.h as DayItemBinding).rlCam as ConstraintLayout) -> {
                kycWorkPermitFrontPhotoInit(Properties())
                // changeSide must run before openCamera, because the picker result handler reads
                // the flag it sets to choose the upload side.
                changeSide(true)
                openCamera()
            }
            ((binding.f as DayItemBinding).rlCam as ConstraintLayout) -> {
                kycWorkPermitBackPhotoInit(Properties())
                changeSide(false)
                openCamera()
            }
            (binding.b as MaterialButton) -> getNavController()?.navigate(
                KycDirections.actionToPicturePreview(2, true, false)
            )
            (binding.a as MaterialButton) -> getNavController()?.navigate(
                KycDirections.actionToPicturePreview(1, false, true)
            )
        }
    }

    /** Uploads the picked front side; RemittanceKycWorkPermitUploadCallback kind 3 takes the answer. */
    fun uploadWorkPermitFront(path: String?) {
        // When the user is logged in, the path is written to addressProofLive, and this method's
        // observer takes it from there. When the user is not logged in, nothing is stored and the
        // login screen opens instead.
        if (PrefManager.isLoggedIn()) viewModel.addressProofLive.value = path else navigateToLogin()
    }

    /** Uploads the picked back side; kind 4 takes the answer. */
    fun uploadWorkPermitBack(path: String?) {
        // The back side path goes into workPermitFrontLive under the same login rule.
        if (PrefManager.isLoggedIn()) viewModel.workPermitFrontLive.value = path else navigateToLogin()
    }

    private fun changeSide(side: Boolean) {
        viewModel.isWorkPermitFrontUploaded = side
        // The side is also written under a stateHandle key next to the view model field.
        viewModel.stateHandle["remittance_kyc_is_work_permit_front_side_upload"] = side
    }

    fun hideFrontProgress() {
        // Uses _binding so that an image load finishing after the view is gone does nothing.
        _binding?.let { (it.g as ProgressBar).setGone() }
    }

    fun hideBackProgress() {
        _binding?.let { (it.e as ProgressBar).setGone() }
    }

    fun updateFrontImage() {
        (binding.g as ProgressBar).setVisible()
        val image = (binding.h as DayItemBinding).image as ShapeableImageView
        // A null or empty preview counts as no picture. For example, an empty preview hides the
        // image and its button and stops the progress bar.
        if (!viewModel.previewWorkPermitFrontProof.isNullOrEmpty()) {
            image.setVisible()
            // Its retake button, hidden while there was no picture, comes back with one.
            (binding.b as MaterialButton).setVisible()
            Glide.with(requireContext()).load(viewModel.previewWorkPermitFrontProof)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The progress bar is hidden only when an exception object is given.
                        if (e is GlideException) hideFrontProgress()
                        // Returning false lets Glide go on with its usual handling of the target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        hideFrontProgress()
                        return false
                    }

                }).into(image)
        } else {
            (binding.b as MaterialButton).setGone()
            image.setGone()
            hideFrontProgress()
        }
        // Called after either branch, so the submit state follows each redraw.
        updateSubmitButton()
    }

    fun updateBackImage() {
        (binding.e as ProgressBar).setVisible()
        val image = (binding.f as DayItemBinding).image as ShapeableImageView
        if (!viewModel.previewWorkPermitBackProof.isNullOrEmpty()) {
            image.setVisible()
            (binding.a as MaterialButton).setVisible()
            Glide.with(requireContext()).load(viewModel.previewWorkPermitBackProof)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (e is GlideException) hideBackProgress()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        hideBackProgress()
                        return false
                    }

                }).into(
                    image
                )
        } else {
            (binding.a as MaterialButton).setGone()
            image.setGone()
            hideBackProgress()
        }
        updateSubmitButton()
    }

    fun openCamera() {
        // The picker is set to crop, to take pictures only from the camera, and to limit them to
        // 1080 by 1080, assigned after setDefaultMaxSize.
        ImagePickerHelper(this).apply {
            cropEnabled = true
            imageProvider = ImageProvider.CAMERA
            setDefaultMaxSize()
            maxWidth = 1080
            maxHeight = 1080
            // The picker hands its Intent to this callback, which starts it through
            // imagePickerLauncher, so the picture arrives in the result handler at the top of the
            // class.
            pickImage(object : ActionCallback {
                override fun invoke(intent: Any?): Any? {
                    imagePickerLauncher.launch(intent as Intent)
                    return Unit
                }
            })
        }
    }

    fun updateSubmitButton() {
        with((binding.c as ButtonBinding).button as MaterialButton) {
            // Checks the proof fields, not the preview fields that the redraws use. For example, a
            // front proof of "x" with a back proof of null keeps submit disabled, and it is
            // enabled only when both proofs are non-blank.
            if (viewModel.workPermitFrontProof.isNullOrBlank() || viewModel.workPermitBackProof.isNullOrBlank()) {
                setEnabledWithAlpha(this, false)
            } else {
                setEnabledWithAlpha(this, true)
            }
        }
    }
}
