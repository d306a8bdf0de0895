/*
 * Shows a preview of the selfie-with-passport photo held in the shared remittance view model and
 * lets the user take it again or continue. onCreateView binds the layout by hand into a nullable
 * binding, onViewCreated sends every tappable view to the single onClick, and onResume reloads the
 * preview and the Continue button state each time the screen comes back. The image URL, the
 * uploaded value and the passport image are all read from and cleared on viewModel, so this screen
 * and the capture screens it opens share that state. Every method after onCreateView dereferences
 * binding with !!, so it must run only once views are bound.
 */
package android.gozayaan.hometown.views.fragments.remittance.exceed_limit

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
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
import callback.ActivityResultHandler
import callback.PictureUploadCallback
import app.remittance.listeners.SelfieWithPassportListener
import androidx.core.content.ContextCompat as ContextColors
import contract.ResultContract
import app.imagepicker.ImagePickerHelper
import observer.ObserverAdapter
import viewbinding.IncludeCardBinding
import viewbinding.UploadPreviewBinding
import views.ViewFinder as ViewLookup
import app.databinding.wrapper.ButtonBinding

class RemittanceSelfieWithPassportPreviewFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Set only in onCreateView once all required views are found; the !! uses below throw if it is
     * still null.
     */
    var binding: IncludeCardBinding? = null

    /**
     * Registered as a field initializer because AndroidX requires activity-result launchers to be
     * registered before the fragment reaches STARTED.
     */
    val imagePickerLauncher = registerForActivityResult(ResultContract(3), ActivityResultHandler(1, this))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_remittance_selfie_with_passport_preview, container, false)
        // Binds the child views by hand and reports the first one that is missing
        var missingId = R.id.includeContinue
        val continueView = ViewLookup.findChildViewById<View>(view, R.id.includeContinue)
        if (continueView != null) {
            val includeContinue = ButtonBinding(27, continueView as MaterialButton)
            missingId = R.id.layoutHeader
            val headerView = ViewLookup.findChildViewById<View>(view, R.id.layoutHeader)
            if (headerView != null) {
                val header = c_2.a(headerView)
                missingId = R.id.passportPictureProgressBar
                val progressBar = ViewLookup.findChildViewById(view, R.id.passportPictureProgressBar) as ProgressBar?
                if (progressBar != null) {
                    missingId = R.id.passportPictureView
                    val previewView = ViewLookup.findChildViewById<View>(view, R.id.passportPictureView)
                    if (previewView != null) {
                        val uploadLayout = UploadPreviewBinding.bind(previewView)
                        missingId = R.id.tvSubtitle
                        // tvSubtitle and viewDivider are only checked for presence; neither is
                        // kept in the binding.
                        if ((ViewLookup.findChildViewById(view, R.id.tvSubtitle) as AppCompatTextView?) != null) {
                            missingId = R.id.viewDivider
                            if (ViewLookup.findChildViewById<View>(view, R.id.viewDivider) != null) {
                                // The root cast requires the inflated layout's top view to be a
                                // ConstraintLayout, otherwise this throws ClassCastException.
                                val root = view as ConstraintLayout
                                binding = IncludeCardBinding(root, includeContinue, header, progressBar, uploadLayout)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            val continueClickableViews = listOf(
                uploadLayout.uploadContainer, uploadLayout.load, includeContinue.btnContinue,
                retake.d as LinearLayoutCompat, retake.f as AppCompatTextView, retake.c as AppCompatImageView
            )
            // All six views share this fragment as their listener, so onClick tells them apart by
            // view id.
            setOnClickListenerForAll(continueClickableViews, this@RemittanceSelfieWithPassportPreviewFragment)
            val ctx = requireContext()
            val primaryBlue = ContextColors.getColorStateList(ctx, R.color.primary_blue)
            // getColorStateList may return null, in which case the two image tints are left as
            // they are.
            primaryBlue?.let {
                (retake.b as AppCompatImageView).imageTintList = it
                (retake.c as AppCompatImageView).imageTintList = it
            }
            (retake.a as ConstraintLayout).setBackgroundResource(R.color.white)
            val title = retake.h as AppCompatTextView
            title.text = getString(R.string.retake)
            title.setTextColorRes(R.color.primary_blue)
            (retake.f as AppCompatTextView).setTextColorRes(R.color.primary_blue)
            registerBackHandler(retake.d as LinearLayoutCompat)
            includeContinue.btnContinue.text = getString(R.string.continue_text)
            includeContinue.btnContinue.icon = null
            uploadLayout.loadedNameTv.text = getString(R.string.selfie_with_passport)
            // Both observers are bound to viewLifecycleOwner, so they stop when the view is
            // destroyed rather than when the fragment is.
            viewModel.workPermitSelfieUploaded.observe(
                viewLifecycleOwner,
                ObserverAdapter(4, SelfieWithPassportListener(this@RemittanceSelfieWithPassportPreviewFragment, 0))
            )
            viewModel.passportImageDisplay.observe(
                viewLifecycleOwner,
                ObserverAdapter(4, SelfieWithPassportListener(this@RemittanceSelfieWithPassportPreviewFragment, 1))
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so a photo taken on a capture screen is shown and Continue is
        // re-enabled when the user returns.
        updatePreviewImage()
        updateContinueButton()
        setSystemBarColors(requireActivity(), R.color.white)
    }

    fun updatePreviewImage() {
        binding!!.apply {
            // The progress bar is shown up front; only the empty-URL branch hides it within this
            // method.
            passportPictureProgressBar.setVisible()
            val previewImageUrl = viewModel.previewPassportWithSelfieImage
            // Null and "" are treated alike: both take the else branch and hide the image and the
            // load view.
            if (!previewImageUrl.isNullOrEmpty()) {
                uploadLayout.imgUploadIv.setVisible()
                Glide
                    .with(requireContext())
                    .load(viewModel.previewPassportWithSelfieImage)
                    .listener(PictureUploadCallback(this@RemittanceSelfieWithPassportPreviewFragment, uploadLayout, 0))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(uploadLayout.imgUploadIv)
            } else {
                uploadLayout.load.setGone()
                uploadLayout.imgUploadIv.setGone()
                hidePassportProgress()
            }
        }
        // Re-evaluated here so the button matches the image state even when this method is called
        // outside onResume.
        updateContinueButton()
    }

    fun hidePassportProgress() {
        binding!!.passportPictureProgressBar.setGone()
    }

    fun updateContinueButton() {
        binding!!.apply {
            // Reads passportWithSelfieImage, not the preview URL, so the button can be disabled
            // while a preview is shown. Null gives false and "" gives false; any non-empty value
            // enables it.
            val hasImage = viewModel.passportWithSelfieImage?.isNotEmpty() == true
            setEnabledWithAlpha(includeContinue.btnContinue, hasImage)
        }
    }

    override fun onClick(v: View?) {
        binding!!.apply {
            // A null view gives a null id, which matches no branch, so the click is ignored.
            when (v?.id) {
                uploadLayout.uploadContainer.id -> {
                    // Opens the camera with cropping on; the 1080 by 1080 limits are assigned
                    // after setDefaultMaxSize.
                    ImagePickerHelper(this@RemittanceSelfieWithPassportPreviewFragment).apply {
                        cropEnabled = true
                        imageProvider = ImageProvider.CAMERA
                        setDefaultMaxSize()
                        maxWidth = 1080
                        maxHeight = 1080
                        pickImage(SelfieWithPassportListener(this@RemittanceSelfieWithPassportPreviewFragment, 2))
                    }
                }

                uploadLayout.load.id -> {
                    // If no nav controller is found, each navigation branch does nothing.
                    getNavController()?.let {
                        val bundle = Bundle()
                        // Both work-permit flags are false, so the capture screen gets a bundle
                        // that marks neither work-permit side.
                        bundle.putBoolean("isFromWorkPermitFront", false)
                        bundle.putBoolean("isFromWorkPermitBack", false)
                        it.navigate(R.id.capturePassportFragment, bundle, null)
                    }
                }

                (retake.c as AppCompatImageView).id, (retake.f as AppCompatTextView).id -> {
                    getNavController()?.let { a_2.w(it, R.id.capturePassportWithSelfieFragment, null) }
                }

                includeContinue.btnContinue.id -> {
                    getNavController()?.let { a_2.w(it, R.id.exceedLimitReviewFragment, null) }
                }

                (retake.d as LinearLayoutCompat).id -> {
                    // Clears the passport image and both selfie-with-passport values before
                    // leaving, so updateContinueButton would disable Continue if this screen were
                    // shown again.
                    viewModel.apply {
                        passportImageLive.value = null
                        setPassportWithSelfieImage(null)
                        setPreviewPassportWithSelfieImage(null)
                    }
                    getNavController()?.handleDeepLink(requireActivity())
                }
            }
        }
    }
}
