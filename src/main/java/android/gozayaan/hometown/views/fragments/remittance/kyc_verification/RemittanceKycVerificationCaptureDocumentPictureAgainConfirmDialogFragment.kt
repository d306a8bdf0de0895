/*
 * Asks the user whether to capture a KYC document picture again, shown as a two-button dialog that
 * uses a Koin state view model shared with the host. onCreateView inflates the layout, checks that
 * each required child exists and builds the binding, and onViewCreated styles the dialog and sends
 * clicks on both buttons and the image to onClick. The primary button and the image only dismiss
 * the dialog, while the secondary button first sets one upload flag, chosen by the navigation
 * arguments, and then dismisses it.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.TwoButtonBinding
import app.viewmodel.RemittanceKycViewModel
import views.ViewFinder

class RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragment :
    DialogFragment(), View.OnClickListener {

    /**
     * Obtained with sharedStateViewModel, so it is the instance scoped to the host activity rather
     * than to this dialog, and the flag set in onClick outlives the dismissal.
     */
    private val viewModel: RemittanceKycViewModel by sharedStateViewModel()
    private var _binding: TwoButtonBinding? = null
    /**
     * Throws if read before onCreateView assigns the binding.
     */
    private val binding get() = _binding!!

    /**
     * Its two booleans decide which flag the secondary button sets.
     */
    private val navArgs: RemittanceKycVerificationCaptureDocumentPictureAgainConfirmDialogFragmentArgs by navArgs()

    override fun onClick(view: View?) {
        val binding = binding
        when (view?.id) {
            binding.primaryButton.id, binding.image.id -> {
                dismiss()
            }
            binding.secondaryButton.id -> {
                // Front is checked before back, so if both are true only addressProofUploaded is
                // set, and with both false the selfie flag is set.
                when {
                    navArgs.isFromWorkPermitFront -> viewModel.addressProofUploaded.value = true
                    navArgs.isFromWorkPermitBack -> viewModel.workPermitBackUploaded.value = true
                    else -> viewModel.workPermitSelfieUploaded.value = true
                }
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558565, container, false)
        // Each required child is looked up in turn; the first missing one is reported
        var missingId = 2131362161
        val primaryButton = ViewFinder.findChildView<MaterialButton>(view, 2131362161)
        if (primaryButton != null) {
            missingId = 2131362199
            val secondaryButton = ViewFinder.findChildView<MaterialButton>(view, 2131362199)
            if (secondaryButton != null) {
                missingId = 2131362619
                // This child is only checked for presence and is not kept in the binding.
                if (ViewFinder.findChildView<AppCompatImageView>(view, 2131362619) != null) {
                    missingId = 2131362647
                    val image = ViewFinder.findChildView<AppCompatImageView>(view, 2131362647)
                    if (image != null) {
                        missingId = 2131363431
                        if (ViewFinder.findChildView<AppCompatTextView>(view, 2131363431) != null) {
                            missingId = 2131363761
                            if (ViewFinder.findChildView<AppCompatTextView>(view, 2131363761) != null) {
                                // The root is cast, so the top view of the layout must be a
                                // ConstraintLayout or this throws.
                                val root = view as ConstraintLayout
                                // The binding keeps only the root and the three clickable views.
                                _binding = TwoButtonBinding(root, primaryButton, secondaryButton, image)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; missingId still holds that lookup's id, which
        // is turned into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog.setDialogTransparentBackground(requireContext())
        dialog.setDialogWidth(16f, resources)

        val binding = binding

        // One listener serves all three views, and onClick tells them apart by id.
        setOnClickListenerForAll(
            listOf(
                binding.primaryButton, binding.secondaryButton, binding.image
            ), this
        )
    }
}
