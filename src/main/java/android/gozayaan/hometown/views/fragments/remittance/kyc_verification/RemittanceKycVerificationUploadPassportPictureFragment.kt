/*
 * Lets the user take a passport photo with the camera, shows it, and allows moving on once a proof
 * exists. Tapping the select area builds a camera-only ImagePickerHelper and launches its intent
 * through imagePickerLauncher. A successful pick sends the image Uri to the view model's
 * getPreSignedUrlWorkPermit, and two observers react to later view-model results through
 * PassportUploadCallback. updatePassportViews redraws the screen from the view model's
 * previewPassportImageProof and passportImageProof; it runs on each onResume and after a cancelled
 * or empty pick.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.app.Activity
import android.graphics.drawable.Drawable
import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.data.utils.kycPassportPhotoInit
import android.gozayaan.hometown.data.utils.kycPassportPhotoSubmitted
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.setEnabledWithAlpha
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.gozayaan.hometown.utils.setTextColorRes
import android.gozayaan.hometown.utils.show as setVisible
import android.os.Bundle
import android.content.Intent
import callbacks.ActionCallback
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.navigation.fragment.navArgs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.dhaval2404.imagepicker.constant.ImageProvider
import com.segment.analytics.Properties
import androidx.core.content.ContextCompat as ContextColors
import app.compat.FragmentKycPassportBinding
import app.imagepicker.ImagePickerHelper

class RemittanceKycVerificationUploadPassportPictureFragment : RemittanceBaseFragment(), View.OnClickListener {

    /**
     * Non-null only while the view exists: it is set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentKycPassportBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that may arrive late
     * go through _binding instead.
     */
    val binding get() = _binding!!
    /**
     * isFromEditProfile from these arguments decides whether going back clears the picked image,
     * and it is passed on when submitting.
     */
    private val navArgs: RemittanceKycVerificationUploadPassportPictureFragmentArgs by navArgs()
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment is created; onClick launches the picker's intent through it.
     */
    val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val uri = result.data?.data
            // Only an OK result carrying a Uri starts the upload; the spinner shown here stays
            // until hideProgressBar runs.
            if (result.resultCode == Activity.RESULT_OK && uri != null) {
                binding.passportPictureProgressBar.setVisible()
                getViewModel().getPreSignedUrlWorkPermit(uri)
            } else if (_binding != null) {
                // A cancelled or empty result can arrive after the view is gone, hence the
                // _binding check; otherwise the screen is redrawn from the view model's current
                // state.
                updatePassportViews()
            }
        }

    /**
     * With a non-empty preview, Glide loads the image and the spinner stays up until the load
     * ends; with no preview, the image and btnSelectFile are hidden. Separately, the submit button
     * is enabled only when passportImageProof is not blank. For example, a preview with a null
     * proof still shows the picture but keeps the button disabled.
     */
    fun updatePassportViews() {
        binding.apply {
            // Shown first so both branches start from the same state; each branch hides it again.
            passportPictureProgressBar.setVisible()
            val previewImage = getViewModel().previewPassportImageProof
            if (!previewImage.isNullOrEmpty()) {
                passportPictureBinding.ivWpImage.setVisible()
                Glide.with(requireContext())
                    .load(getViewModel().previewPassportImageProof)
                    .listener(object : RequestListener<Drawable> {
                        // Returning false leaves failure handling to Glide's target; btnSelectFile
                        // keeps whatever visibility it had.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean,
                        ): Boolean {
                            hideProgressBar()
                            return false
                        }

                        // btnSelectFile is revealed only here, once a picture is actually on
                        // screen.
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean,
                        ): Boolean {
                            hideProgressBar()
                            passportPictureBinding.btnSelectFile.setVisible()
                            return false
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .into(passportPictureBinding.ivWpImage)
            } else {
                passportPictureBinding.btnSelectFile.setGone()
                passportPictureBinding.ivWpImage.setGone()
                hideProgressBar()
            }
            setEnabledWithAlpha(buttonBinding.btncommon, !getViewModel().passportImageProof.isNullOrBlank())
        }
    }

    /**
     * Null-safe, so the Glide listener and observers can call it even after the view is gone.
     */
    fun hideProgressBar() {
        _binding?.apply {
            passportPictureProgressBar.setGone()
        }
    }

    /**
     * Routes clicks from the views registered in onViewCreated; a null view matches no branch and
     * is ignored.
     */
    override fun onClick(view: View?) {
        binding.apply {
            when (view?.id) {
                qrCodeBinding.llBack.id -> {
                    // Leaving the flow drops the picked passport image unless the profile is being edited
                    if (!navArgs.isFromEditProfile) {
                        val viewModel = getViewModel()
                        viewModel.passportImageUploadResult.value = null
                        // Both the field and its saved-state key are cleared, so the image is not
                        // restored when the saved state is read back.
                        viewModel.passportImageProof = null
                        viewModel.savedStateHandle["remittance_kyc_passport_image_proof"] = null
                        viewModel.previewPassportImageProof = null
                        viewModel.savedStateHandle["remittance_kyc_preview_passport_image_proof"] = null
                    }
                    // Runs in both cases, after any clearing above.
                    this@RemittanceKycVerificationUploadPassportPictureFragment.getNavController()
                        ?.handleDeepLink(requireActivity())
                }

                passportPictureBinding.llSelectFile.id -> {
                    // The analytics event fires on every tap, before the picker opens, with empty
                    // properties.
                    kycPassportPhotoInit(Properties())
                    ImagePickerHelper(this@RemittanceKycVerificationUploadPassportPictureFragment).apply {
                        // Camera only, with cropping, and width and height capped at 1080.
                        cropEnabled = true
                        setDefaultMaxSize()
                        imageProvider = ImageProvider.CAMERA
                        maxWidth = 1080
                        maxHeight = 1080
                    }.pickImage(object : ActionCallback {
                        override fun invoke(intent: Any?): Any? {
                            // The helper returns the launch intent through this callback; casting
                            // it and starting it through imagePickerLauncher delivers the result
                            // to the lambda above.
                            imagePickerLauncher.launch(intent as Intent)
                            return Unit
                        }
                    })
                }

                // Tapping the preview image itself does nothing
                passportPictureBinding.ivWpImage.id -> Unit

                buttonBinding.btncommon.id -> {
                    // Records the document type and number from the view model before navigating.
                    kycPassportPhotoSubmitted(
                        Properties().apply {
                            putValue("idType", getViewModel().getDocumentType())
                            putValue("idNumber", getViewModel().documentNumber)
                        }
                    )
                    this@RemittanceKycVerificationUploadPassportPictureFragment.getNavController()?.navigate(
                        2131361985,
                        Bundle().apply {
                            // Passed through so the next screen continues in the same edit-profile
                            // or new-user mode.
                            putBoolean("isFromEditProfile", navArgs.isFromEditProfile)
                        },
                        null,
                    )
                }

                passportPictureBinding.btnSelectFile.id -> {
                    this@RemittanceKycVerificationUploadPassportPictureFragment.getNavController()?.navigate(
                        2131361986,
                        Bundle().apply {
                            // Both flags are false because this screen handles the passport rather
                            // than either work-permit side.
                            putBoolean("isFromWorkPermitFront", false)
                            putBoolean("isFromWorkPermitBack", false)
                        },
                        null,
                    )
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the framework adds the returned root to the
        // container.
        _binding = FragmentKycPassportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            val colorStateList = ContextColors.getColorStateList(requireContext(), 2131099835)
            // getColorStateList can return null, so the tint is applied only when a list is found.
            if (colorStateList != null) {
                qrCodeBinding.icon.setImageTintList(colorStateList)
            }
            qrCodeBinding.rootLayout.setBackgroundResource(2131099766)

            val title = getString(2132017412)
            qrCodeBinding.tvTitle.text = title
            qrCodeBinding.tvTitle.setTextColorRes(2131099835)
            // The help text and second back icon are hidden here, so llBack alone handles going
            // back.
            qrCodeBinding.tvHelp.setGone()
            qrCodeBinding.backIcon.setGone()
            buttonBinding.btncommon.text = getString(2132017516)
            passportPictureBinding.title.text = getString(2132017291)

            // ivWpImage is registered only so that its taps land in the no-op branch of onClick.
            setOnClickListenerForAll(
                listOf<View>(
                    buttonBinding.btncommon,
                    passportPictureBinding.llSelectFile,
                    passportPictureBinding.ivWpImage,
                    passportPictureBinding.btnSelectFile,
                    qrCodeBinding.llBack,
                ),
                this@RemittanceKycVerificationUploadPassportPictureFragment,
            )

            registerBackHandler(qrCodeBinding.llBack)
            // Observed with viewLifecycleOwner so that delivery stops at onDestroyView. Calling
            // hideProgressBar after updatePassportViews hides the spinner even while Glide is
            // still loading.
            getViewModel().workPermitSelfieUploaded.observe(viewLifecycleOwner) {
                // A confirmed retake clears the picture and opens the camera again.
                PassportUploadCallback(this@RemittanceKycVerificationUploadPassportPictureFragment, 0)(it)
                this@RemittanceKycVerificationUploadPassportPictureFragment.updatePassportViews()
                hideProgressBar()
            }
            // The passport picture's upload: its answer becomes the proof, then the views are drawn.
            getViewModel().workPermitBackDisplay.observe(viewLifecycleOwner) {
                PassportUploadCallback(this@RemittanceKycVerificationUploadPassportPictureFragment, 1)(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Redrawn on each resume, so a preview set while this screen was hidden appears on return.
        updatePassportViews()
        setSystemBarColors(requireActivity(), 2131099766)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view tree, because the fragment instance can outlive its view on the back
        // stack.
        _binding = null
    }
}
