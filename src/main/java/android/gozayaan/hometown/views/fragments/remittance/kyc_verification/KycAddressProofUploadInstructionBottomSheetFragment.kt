/*
 * Shows a bottom sheet with instructions before an address proof upload, with a proceed button and
 * a close image. `onCreateView` inflates the layout, checks that each required child view exists,
 * throws if one is missing, and keeps the root, proceed button and close image in the binding.
 * `onViewCreated` then sends both clicks to `onClick`. Proceeding sets the shared view model's
 * loading state to true and then clicks the close image, which dismisses the sheet. The view model
 * comes from Koin's `sharedStateViewModel`, so it is shared with the host activity rather than
 * owned by the sheet.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.R
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.hometown.support.BaseBottomSheetFragment
import viewbinding.ButtonImageViewBinding
import app.viewmodel.RemittanceKycViewModel

/**
 * A [BaseBottomSheetFragment] subclass.
 */
class KycAddressProofUploadInstructionBottomSheetFragment : BaseBottomSheetFragment(),
    View.OnClickListener {

    /**
     * [ViewBinding] for this fragment.
     */
    private var _binding: ButtonImageViewBinding? = null
    /**
     * Throws if read before `onCreateView` has set the binding.
     */
    private val binding get() = _binding!!

    /**
     * [RemittanceKycViewModel] for providing and handling data related request.
     */
    private val viewModel by sharedStateViewModel<RemittanceKycViewModel>()

    /**
     * handles clicking listeners
     */
    override fun onClick(view: View?) {
        // get binding
        val viewBinding = binding

        // A null view gives a null id and matches no branch.
        when (view?.id) {
            viewBinding.button.id -> {
                // Set before dismissal, so the loading state is already true in the shared view
                // model when the sheet closes.
                viewModel.loadingStateSource.value = true

                // `performClick` re-enters `onClick` through the image's listener and reaches the
                // dismiss branch below.
                viewBinding.image.performClick()
            }
            viewBinding.image.id -> dismiss()
        }
    }

    /**
     * initializes [ViewBinding].
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // inflate a layout
        val view =
            inflater.inflate(R.layout.remittance_kyc_verification_address_proof_upload_instruction_fragment, container,
                false)

        // set binding; every checked view is required
        var missingId = 2131362144
        // Each failed lookup leaves `run` with `missingId` still holding the id that failed, for
        // the exception after the block. Only the two assigned views go into the binding, and the
        // rest are only checked for presence.
        run {
            ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
            missingId = 2131362192
            val proceedButton = ViewBindings.findChildViewById<MaterialButton>(view, missingId) ?: return@run
            missingId = 2131362617
            ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131362647
            val closeButton = ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131362656
            ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131362674
            ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) ?: return@run
            missingId = 2131363359
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363439
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363485
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363492
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363624
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363625
            ViewBindings.findChildViewById<AppCompatTextView>(view, missingId) ?: return@run
            missingId = 2131363858
            ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run

            // The layout's root must be a `ConstraintLayout`; otherwise this cast throws.
            val root = view as ConstraintLayout
            _binding = ButtonImageViewBinding(root, proceedButton, closeButton)

            // return a view
            return root
        }
        // Reached only when a lookup returned null. The message gives the resource name of the
        // first missing id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    /**
     * handles all onCreate-related operations here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is already set by `onCreateView`, so the listeners can be attached here.
        super.onViewCreated(view, savedInstanceState)

        // setup clickListeners
        binding.let { viewBinding ->
            setOnClickListenerForAll(listOf(viewBinding.button, viewBinding.image), this)
        }
    }
}
