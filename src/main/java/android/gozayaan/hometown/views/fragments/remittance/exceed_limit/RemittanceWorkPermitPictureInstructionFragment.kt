/*
 * Shows a bottom sheet that leads on to a document capture screen. onCreateView inflates a layout,
 * checks its required child views by hand and keeps the root, button and first image in a
 * ButtonImageViewBinding. onViewCreated and onClick read that binding with !!, so they rely on
 * onCreateView having run. The fragment itself is the click listener for both kept views: the
 * button moves on to the capture destination and the image closes the sheet.
 */
package android.gozayaan.hometown.views.fragments.remittance.exceed_limit

import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections
import app.hometown.support.BaseBottomSheetFragment
import views.ViewFinder as ViewBindingHelper
import com.google.android.material.button.MaterialButton
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.ButtonImageViewBinding
import app.viewmodel.RemittanceKycViewModel

class RemittanceWorkPermitPictureInstructionFragment : BaseBottomSheetFragment(),
    View.OnClickListener {

    private val viewModel by sharedStateViewModel<RemittanceKycViewModel>()
    var binding: ButtonImageViewBinding? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(2131558587, container, false)
        // Holds the id reported when a required child view is missing
        var missingId = 2131362132
        // Each lookup sets missingId just before it runs and the checks stop at the first null, so
        // the exception below names the first missing view.
        val button = ViewBindingHelper.findChildViewById(view, 2131362132) as MaterialButton?
        if (button != null) {
            missingId = 2131362647
            val image = ViewBindingHelper.findChildViewById(view, 2131362647) as AppCompatImageView?
            if (image != null) {
                missingId = 2131362651
                // These two views must exist for the layout to be accepted, but neither is kept in
                // the binding.
                if (ViewBindingHelper.findChildViewById(view, 2131362651) as AppCompatImageView? != null) {
                    missingId = 2131363761
                    if (ViewBindingHelper.findChildViewById(view, 2131363761) as AppCompatTextView? != null) {
                        // A layout whose root is not a ConstraintLayout fails here with a
                        // ClassCastException.
                        val root = view as ConstraintLayout
                        binding = ButtonImageViewBinding(root, button, image)
                        return root
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is only set by onCreateView, which otherwise throws, so it is present here.
        val binding = this.binding!!

        // Both views report to onClick below, which tells them apart by id.
        setOnClickListenerForAll(
            listOf(
                binding.image,
                binding.button
            ),
            this@RemittanceWorkPermitPictureInstructionFragment
        )
    }

    override fun onClick(v: View?) {
        val binding = this.binding!!
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            binding.button.id -> {
                // The ?. means the press does nothing when no controller is found.
                getNavController()?.navigate(
                    ActionOnlyNavDirections(android.gozayaan.hometown.R.id.toDocSubmissionCapture)
                )

            }
            binding.image.id -> {
                dismiss()
            }
        }
    }
}
