/*
 * Collects a KYC residential address, a six-digit numeric postal code and an address-proof image,
 * and enables the next button only when all three are present. The layout is bound by hand in
 * onCreateView. onViewCreated wires clicks, text listeners and view-model observers, and onResume
 * refills both fields, preferring submitted values over drafts saved while typing. The proof image
 * loads through Glide with its own progress bar, and every change to text or proof re-runs the
 * same validation that enables the button. Submitting stores address and postal code in the view
 * model and its saved state, then either posts an online verification body or pops back and
 * navigates for the offline path.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.graphics.drawable.Drawable
import android.app.Activity
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.KycType
import android.gozayaan.hometown.data.models.remittance.KycVerificationBody
import android.gozayaan.hometown.data.utils.addressDetailsSubmitted
import android.gozayaan.hometown.utils.custom_edit_text.CustomTextField
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.isNumeric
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.y1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.google.android.material.imageview.ShapeableImageView
import com.segment.analytics.Properties
import contracts.IntentResultContract
import androidx.core.content.ContextCompat as ContextColors
import includes.ImageUploadBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.databinding.wrapper.ButtonBinding

/**
 * One onClick serves the toolbar, the upload box and the next button, dispatching on the clicked
 * view's id.
 */
class RemittanceKycVerificationAddressFormFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Set in onCreateView and read with !! everywhere, so every method here must run only while
     * the view exists; it is cleared in onDestroyView.
     */
    var binding: y1_2? = null
    /**
     * Only isFromEditProfile is read; on back it decides whether the entered address, postal code,
     * KYC type and proof are cleared.
     */
    private val navArgs: RemittanceKycVerificationAddressFormFragmentArgs by navArgs()

    override fun onResume() {
        super.onResume()
        setSystemBarColors(requireActivity(), 2131099766)
        val binding = binding!!
        // Runs before the fields are refilled; refreshAddressProof ends with the same check, so
        // the final state reflects the proof as well.
        setEnabledWithAlpha(((binding.c as ButtonBinding).button as MaterialButton), validateForm(false))
        refreshAddressProof()

        (binding.e as CustomTextField).apply {
            // A submitted address wins over the draft that the field listener saves on each edit.
            // For example, address "12 Main St" with any draft restores "12 Main St", while a null
            // address and a draft of "12 Ma" restores "12 Ma".
            val suggested = viewModel.address
            if (!suggested.isNullOrEmpty()) {
                setText(viewModel.address)
            } else {
                setText(viewModel.unvalidatedAddress)
            }
        }

        (binding.f as CustomTextField).apply {
            // Same choice as the address: the submitted postal code first, otherwise the draft.
            val suggested = viewModel.postalCode
            if (!suggested.isNullOrEmpty()) {
                setText(viewModel.postalCode)
            } else {
                setText(viewModel.unvalidatedPostalCode)
            }
        }
    }

    /**
     * Registered in a property initializer because the result API requires registration before the
     * fragment starts; a null uri means nothing was picked, so nothing changes. A picked address
     * proof is uploaded (addressFormSubmission), and the form follows the upload.
     */
    val resultLauncher = registerForActivityResult(IntentResultContract(3)) { result ->
        result.data?.data?.takeIf { result.resultCode == Activity.RESULT_OK }?.let { uri ->
            if (PrefManager.isLoggedIn()) viewModel.addressFormSubmission.value = uri.path else navigateToLogin()
            // Runs after every picked result, logged in or not, so the button always reflects the
            // current form.
            updateNextButton()
        }
    }

    /**
     * After a confirmed retake (RemittanceKycAddressFormObserver kind 0, off the main thread): the
     * proof's sheet opens again after a pause, as a tap on the upload box opens it.
     */
    suspend fun observeLiveDataBlock() = delayed()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Binds the layout's views by hand and fails on the first one that is missing
        val view = inflater.inflate(2131558564, container, false)
        // missingId is reassigned just before each lookup, so when a lookup returns null the
        // exception at the end names exactly that view's resource.
        var missingId = 2131362069
        val imageUploadView = ViewBindings.findChildViewById<View>(view, 2131362069)
        if (imageUploadView != null) {
            val imageUpload = ImageUploadBinding.bind(imageUploadView)
            missingId = 2131362070
            val addressProofPictureProgressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131362070)
            if (addressProofPictureProgressBar != null) {
                missingId = 2131362160
                val buttonView = ViewBindings.findChildViewById<View>(view, 2131362160)
                if (buttonView != null) {
                    val button = buttonView as MaterialButton
                    // The button is wrapped here so the rest of the fragment reaches it through
                    // the binding's button holder.
                    val buttonBinding = ButtonBinding(27, button)
                    missingId = 2131362365
                    val toolbarView = ViewBindings.findChildViewById<View>(view, 2131362365)
                    if (toolbarView != null) {
                        val toolbarBinding = c_2.a(toolbarView)
                        missingId = 2131362454
                        val addressField = ViewBindings.findChildViewById<CustomTextField>(view, 2131362454)
                        if (addressField != null) {
                            missingId = 2131362462
                            val postalCodeField = ViewBindings.findChildViewById<CustomTextField>(view, 2131362462)
                            if (postalCodeField != null) {
                                missingId = 2131362736
                                // From here on, several views are only checked for presence and
                                // are not passed to the binding; their absence still fails the
                                // inflate.
                                if (ViewBindings.findChildViewById<AppCompatImageView>(view, 2131362736) != null) {
                                    missingId = 2131363001
                                    val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, 2131363001)
                                    if (progressBar != null) {
                                        missingId = 2131363335
                                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363335) != null) {
                                            missingId = 2131363360
                                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363360) != null) {
                                                missingId = 2131363555
                                                if (ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363555) != null) {
                                                    missingId = 2131363567
                                                    if (ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363567) != null) {
                                                        missingId = 2131363675
                                                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363675) != null) {
                                                            missingId = 2131363744
                                                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, 2131363744) != null) {
                                                                missingId = 2131363854
                                                                if (ViewBindings.findChildViewById<View>(view, 2131363854) != null) {
                                                                    // The inflated root must be a ConstraintLayout; any
                                                                    // other root type throws a ClassCastException here.
                                                                    val root = view as ConstraintLayout
                                                                    binding = y1_2(
                                                                        root,
                                                                        imageUpload,
                                                                        addressProofPictureProgressBar,
                                                                        buttonBinding,
                                                                        toolbarBinding,
                                                                        addressField,
                                                                        postalCodeField,
                                                                        progressBar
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
        }
        // Reached only when one lookup returned null; the fragment then has no binding and no
        // view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        // getColorStateList can return null, so the tint below is applied only when a colour list
        // was found.
        val iconColor = ContextColors.getColorStateList(requireContext(), 2131099835)
        val toolbarBinding = binding.d as c_2
        val scanIcon = toolbarBinding.c as AppCompatImageView
        iconColor?.let {
            (toolbarBinding.b as AppCompatImageView).imageTintList = it
            scanIcon.imageTintList = it
        }
        (toolbarBinding.a as ConstraintLayout).setBackgroundResource(2131099766)
        val titleText = toolbarBinding.h as AppCompatTextView
        titleText.text = getString(2132017894)
        titleText.setTextColorRes(2131099835)
        val actionText = toolbarBinding.f as AppCompatTextView
        actionText.setTextColorRes(2131099835)
        val button = (binding.c as ButtonBinding).button as MaterialButton
        button.text = getString(2132017516)
        val imageUpload = binding.a as ImageUploadBinding
        (imageUpload.titleText as AppCompatTextView).text = getString(2132017289)
        val backButton = toolbarBinding.d as LinearLayoutCompat
        // Only views in this list reach onClick; a view left out of it is never dispatched,
        // whatever branch onClick has for it.
        val listOfViews = listOf(
            button,
            imageUpload.container as ConstraintLayout,
            imageUpload.previewImage as ShapeableImageView,
            imageUpload.uploadButton as MaterialButton,
            backButton,
            actionText,
            scanIcon
        )
        setOnClickListenerForAll(listOfViews, this)
        registerBackHandler(backButton)

        // Each edit of either field re-checks the next button and keeps the typed text.
        (binding.e as CustomTextField).listener = object : i.TextFieldListener {
            // Clearing only rechecks the button, while onReset also stores the current text as the
            // draft that onResume restores.
            override fun onCleared() = updateNextButton()
            override fun onReset() {
                viewModel.unvalidatedAddress = (binding.e as CustomTextField).text
                updateNextButton()
            }
        }
        (binding.f as CustomTextField).listener = object : i.TextFieldListener {
            override fun onCleared() = updateNextButton()
            override fun onReset() {
                // The postal draft comes from getPostalCode, the same raw text that validation and
                // submit read.
                viewModel.unvalidatedPostalCode = getPostalCode()
                updateNextButton()
            }
        }
        // Observers use viewLifecycleOwner so they stop with the view and never reach a binding
        // from a destroyed view. A retake request, the proof instruction sheet's go-ahead (it opens
        // the camera), the proof's upload, the submitted profile and the OFFLINE mode request that
        // follows it.
        viewModel.workPermitSelfieUploaded.observe(viewLifecycleOwner) { RemittanceKycAddressFormObserver(this, 0)(it) }
        viewModel.loadingStateSource.observe(viewLifecycleOwner) { RemittanceKycAddressFormObserver(this, 1)(it) }
        viewModel.addressFormSubmissionDisplay.observe(viewLifecycleOwner) { RemittanceKycAddressFormObserver(this, 2)(it) }
        viewModel.kycVerificationDisplay.observe(viewLifecycleOwner) { RemittanceKycAddressFormObserver(this, 3)(it) }
        viewModel.verificationTypeDisplay.observe(viewLifecycleOwner) { RemittanceKycAddressFormObserver(this, 4)(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this every !! read of the binding throws. hideAddressProofProgress uses a safe
        // call instead, so a Glide load that ends after the view is gone leaves the progress bar
        // alone.
        binding = null
    }

    companion object {
        @JvmName("updateNextButtonOf")
        private fun RemittanceKycVerificationAddressFormFragment.updateNextButton() {
            val binding = binding!!
            // validateForm(false) only reads the fields and proof and never marks a field with an
            // error.
            setEnabledWithAlpha(((binding.c as ButtonBinding).button as MaterialButton), validateForm(false))
        }

        /** The same check for the form's field listeners (TaggedHolder). */
        @JvmStatic
        fun updateNextButton(fragment: RemittanceKycVerificationAddressFormFragment) = fragment.updateNextButton()
    }

    /**
     * Shows the proof's progress bar first, then either hides everything when no preview exists or
     * loads the preview and hides the bar when the load ends.
     */
    fun refreshAddressProof() {
        val binding = binding!!
        (binding.b as ProgressBar).setVisible()
        val imageUpload = binding.a as ImageUploadBinding
        val previewImage = imageUpload.previewImage as ShapeableImageView
        viewModel.previewAddressProof.let {
            // With no preview the upload button and the preview are hidden, so only the upload box
            // can start a new proof.
            if (it.isNullOrEmpty()) {
                (imageUpload.uploadButton as MaterialButton).setGone()
                previewImage.setGone()
                hideAddressProofProgress()
            } else {
                previewImage.setVisible()
                // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so
                // each resume reloads the same preview from cache.
                Glide.with(requireContext())
                    .load(viewModel.previewAddressProof)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            hideAddressProofProgress()
                            // Returning false lets Glide carry on with its normal failure handling
                            // for the target after the bar is hidden.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Only a successful load shows the upload button next to the preview;
                            // a failed load leaves it hidden.
                            hideAddressProofProgress()
                            (imageUpload.uploadButton as MaterialButton).setVisible()
                            // false means Glide still puts the drawable into previewImage.
                            return false
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(previewImage)
            }
        }
        // Runs at once, not after the load, because validity depends on viewModel.addressProof
        // rather than on the preview being drawn.
        updateNextButton()
    }

    fun getPostalCode(): String? {
        // Returns the raw field text, possibly null or with spaces; nothing here trims it.
        return (binding!!.f as CustomTextField).text
    }

    fun hideAddressProofProgress() {
        (binding?.b as ProgressBar?)?.setGone()
    }

    /**
     * Drives a different ProgressBar from the proof's own, and uses !!, so it must run while the
     * view exists.
     */
    fun hideProgress() {
        (binding!!.g as ProgressBar).setGone()
    }

    /**
     * Returns true only when the address is non-blank, the postal code passes its three checks and
     * an address proof is stored. Field errors are set only when showAlert is true.
     */
    private fun validateForm(showAlert: Boolean): Boolean {
        val binding = binding!!
        var addressValid: Boolean
        val address = (binding.e as CustomTextField).text
        // Blank covers whitespace, so "   " is rejected here even though it is not empty.
        addressValid = if (address.isNullOrBlank()) {
            if (showAlert) (binding.e as CustomTextField).setError("Invalid input")
            false
        } else {
            true
        }
        val postalCode = getPostalCode()
        // The branches are tried in order and only the first failure applies. "12345" fails on
        // length 5, "12345a" passes length 6 but fails isNumeric, and "123456" passes all three.
        when {
            postalCode.isNullOrEmpty() -> {
                addressValid = false
                if (showAlert) (binding.f as CustomTextField).setError("Invalid input")
            }
            postalCode.length != 6 -> {
                addressValid = false
                if (showAlert) (binding.f as CustomTextField).setError("Invalid input")
            }
            !postalCode.isNumeric -> {
                addressValid = false
                if (showAlert) (binding.f as CustomTextField).setError("Invalid input")
            }
        }
        // A missing proof makes the form invalid without any field error, so a tap on the next
        // button then gives no visible feedback.
        return !viewModel.addressProof.isNullOrEmpty() && addressValid
    }

    override fun onClick(view: View?) {
        val binding = binding!!
        val toolbarBinding = binding.d as c_2
        val imageUpload = binding.a as ImageUploadBinding
        // A null view or an id matching no branch does nothing.
        when (view?.id) {
            (toolbarBinding.d as LinearLayoutCompat).id -> {
                // Drops the entered address unless the caller asked to keep it
                if (!navArgs.isFromEditProfile) {
                    viewModel.apply {
                        address = null
                        savedStateHandle.set<String>("remittance_kyc_address", null)
                        postalCode = null
                        savedStateHandle.set<String>("remittance_kyc_postal_code", null)
                        selectedKycType = null
                        savedStateHandle.set<KycType>("remittance_selected_kyc_type", null)
                        setAddressProofImageProof(null)
                        setPreviewAddressProofImageProof(null)
                    }
                }
                // Runs in both cases, after any clearing.
                getNavController()?.handleDeepLink(requireActivity())
            }
            (toolbarBinding.f as AppCompatTextView).id, (toolbarBinding.c as AppCompatImageView).id -> {
                getNavController()?.let {
                    a_2.w(it, 2131362028, null)
                }
            }
            (imageUpload.container as ConstraintLayout).id -> {
                // The upload box tap that delayed() repeats with performClick after a confirmed
                // retake.
                getNavController()?.navigate(2131361952, null, null)
            }
            (imageUpload.previewImage as ShapeableImageView).id -> {
            }
            ((binding.c as ButtonBinding).button as MaterialButton).id -> {
                // A failed validation marks the invalid fields and stops here, so nothing is
                // stored or sent.
                if (validateForm(true)) {
                    addressDetailsSubmitted(
                        Properties().putValue(
                            "kycType",
                            if (viewModel.selectedKycType == KycType.OFFLINE) "Manual" else "Singpass"
                        )
                    )
                    viewModel.apply {
                        address = (binding.e as CustomTextField).text
                        // Written to the saved state under the key the back branch clears.
                        savedStateHandle["remittance_kyc_address"] = address
                    }
                    // The property and the saved-state entry always get the same value.
                    val postalCodeInput = getPostalCode()
                    viewModel.apply {
                        postalCode = postalCodeInput
                        savedStateHandle["remittance_kyc_postal_code"] = postalCode
                    }
                    // Only ONLINE posts the verification body; OFFLINE and a null type both take
                    // the else branch below.
                    if (viewModel.selectedKycType == KycType.ONLINE) {
                        if (PrefManager.isLoggedIn()) {
                            viewModel.apply {
                                // The body reuses the address and postal code just stored,
                                // together with the stored addressProof that validateForm already
                                // required to be non-empty.
                                kycVerificationLive.value = KycVerificationBody(
                                    address = address,
                                    addressProof = addressProof,
                                    postalCode = postalCode,
                                    isOnlineKyc = true
                                )
                            }
                        } else {
                            // A logged-out user gets the remittance state cleared instead of a
                            // request.
                            viewModel.clearRemittanceState()
                        }
                    } else {
                        // inclusive=true also removes the named destination itself, not just the
                        // entries above it.
                        getNavController()?.popBackStack(2131363046, true)
                        getNavController()?.let {
                            a_2.w(it, 2131361988, null)
                        }
                    }
                }
            }
            (imageUpload.uploadButton as MaterialButton).id -> {
                // Both flags are false, which tells the destination this upload is for neither
                // work-permit side.
                getNavController()?.navigate(2131361986, Bundle().apply {
                    putBoolean("isFromWorkPermitFront", false)
                    putBoolean("isFromWorkPermitBack", false)
                }, null)
            }
        }
    }
}
