/*
 * Shows a bottom sheet with instructions and two tappable views, a button and an image, wired to
 * the shared KYC view model. onCreateView inflates the layout, checks that each required child
 * view exists, and builds a binding from the root, the button and the image. onViewCreated then
 * sends clicks on both views to onClick. Tapping the button marks the view model as loading and
 * then closes the sheet by simulating a tap on the image.
 */
package android.gozayaan.hometown.views.fragments.remittance.kyc_verification

import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.hometown.support.BaseBottomSheetFragment
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.ButtonImageViewBinding
import views.ViewFinder as ViewFinder
import app.viewmodel.RemittanceKycViewModel

class KycSelfieWithWorkPermitInstructionBottomSheetFragment : BaseBottomSheetFragment(),
    View.OnClickListener {
    /**
     * Set only by a successful onCreateView; onViewCreated and onClick dereference it with !!, so
     * they must run after onCreateView has returned normally.
     */
    private var binding: ButtonImageViewBinding? = null
    /**
     * Obtained through Koin's shared state delegate, so the loading flag set here lands in a view
     * model shared beyond this sheet rather than in a per-sheet copy.
     */
    private val viewModel: RemittanceKycViewModel by sharedStateViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(2131558506, container, false)
        // missingId is updated before each lookup, so when a check fails it still holds the ID
        // that was not found and the exception below can name it. Only the button and the first
        // image are kept; the other lookups just require those views to exist.
        var missingId = 2131362199
        val button = ViewFinder.findChildViewById(view, 2131362199) as MaterialButton?
        if (button != null) {
            missingId = 2131362647
            val image = ViewFinder.findChildViewById(view, 2131362647) as AppCompatImageView?
            if (image != null) {
                missingId = 2131362719
                if ((ViewFinder.findChildViewById(view, 2131362719) as AppCompatImageView?) != null) {
                    missingId = 2131362720
                    if ((ViewFinder.findChildViewById(view, 2131362720) as AppCompatImageView?) != null) {
                        missingId = 2131363623
                        if ((ViewFinder.findChildViewById(view, 2131363623) as AppCompatTextView?) != null) {
                            missingId = 2131363731
                            if ((ViewFinder.findChildViewById(view, 2131363731) as AppCompatTextView?) != null) {
                                missingId = 2131363732
                                if ((ViewFinder.findChildViewById(view, 2131363732) as AppCompatTextView?) != null) {
                                    missingId = 2131363858
                                    if ((ViewFinder.findChildViewById(view, 2131363858) as ConstraintLayout?) != null) {
                                        // The inflated view becomes the binding's root, so this
                                        // cast requires the layout's top element to be a
                                        // ConstraintLayout.
                                        val root = view as ConstraintLayout
                                        binding = ButtonImageViewBinding(root, button, image)
                                        return root
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null; the resource name makes the failure
        // readable instead of a bare integer.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            setOnClickListenerForAll(listOf(button, image), this@KycSelfieWithWorkPermitInstructionBottomSheetFragment)
        }
    }

    override fun onClick(v: View?) {
        binding!!.apply {
            when (v?.id) {
                button.id -> {
                    // The flag is set before the simulated tap, so it is already true by the time
                    // the image branch dismisses the sheet.
                    viewModel.loadingState.value = true
                    // performClick re-enters onClick with the image as v and reaches the dismiss
                    // branch, so the button closes the sheet only through the image's handler.
                    image.performClick()
                }

                image.id -> {
                    dismiss()
                }
            }

        }
    }
}
