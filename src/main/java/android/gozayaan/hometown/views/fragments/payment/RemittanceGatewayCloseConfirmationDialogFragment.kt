/*
 * Shows a confirmation dialog for closing the remittance gateway, built from the two_button
 * layout. onCreateView inflates the layout, checks that each required child exists and stores a
 * TwoButtonBinding. onViewCreated reads that binding to style the dialog and send clicks from both
 * buttons and the image to onClick. The secondary button logs a yes event, clears the shared
 * RemittanceKycViewModel state and navigates away; the image logs a no event and dismisses; the
 * primary button reuses the image's path.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.utils.remittanceGatewayCloseNoCLick
import android.gozayaan.hometown.data.utils.remittanceGatewayCloseYesCLick
import android.gozayaan.hometown.utils.getNavController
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
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import views.ViewFinder as ViewLookup
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.TwoButtonBinding
import app.viewmodel.RemittanceKycViewModel

class RemittanceGatewayCloseConfirmationDialogFragment : DialogFragment(), View.OnClickListener {

  /**
   * Koin's sharedStateViewModel gives the view model shared with the host activity, so clearing
   * its state here also affects other screens that use it.
   */
  private val viewModel by sharedStateViewModel<RemittanceKycViewModel>()
  var binding:TwoButtonBinding? = null

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val view=inflater.inflate(R.layout.two_button,container,false)
    // Every required child must be present; the first missing one is reported by its resource name
    var missingId = 2131362161
    // Each lookup runs only after the previous child was found, and missingId is set just before
    // each lookup. Some children are checked for presence only and are not kept in the binding.
    val primaryButton = ViewLookup.findChildViewById(view, 2131362161) as MaterialButton?
    if (primaryButton != null) {
      missingId = 2131362199
      val secondaryButton = ViewLookup.findChildViewById(view, 2131362199) as MaterialButton?
      if (secondaryButton != null) {
        missingId = 2131362619
        if (ViewLookup.findChildViewById(view, 2131362619) as AppCompatImageView? != null) {
          missingId = 2131362647
          val image = ViewLookup.findChildViewById(view, 2131362647) as AppCompatImageView?
          if (image != null) {
            missingId = 2131363431
            if (ViewLookup.findChildViewById(view, 2131363431) as AppCompatTextView? != null) {
              missingId = 2131363761
              if (ViewLookup.findChildViewById(view, 2131363761) as AppCompatTextView? != null) {
                val root = view as ConstraintLayout
                binding = TwoButtonBinding(root, primaryButton, secondaryButton, image)
                return root
              }
            }
          }
        }
      }
    }
    val resourceName = view.resources.getResourceName(missingId)
    // The method throws here rather than returning a view without a binding, so a layout with a
    // missing child fails as soon as it is inflated.
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    dialog.setDialogTransparentBackground(
      requireContext()
    )
    dialog.setDialogWidth(16f, resources)
    // onCreateView assigns binding before it returns a view, so binding is non-null by the time
    // this runs.
    val binding = this.binding!!
    // This fragment is the single listener for all three views, and onClick tells them apart by
    // view id.
    setOnClickListenerForAll(listOf(binding.primaryButton,binding.secondaryButton,binding.image), this)
  }


  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  override fun onClick(v: View?) {
    val binding = this.binding!!
    when(v?.id){
      binding.primaryButton.id->{
        // performClick calls onClick again with the image, so the primary button produces the same
        // no event and dismissal as tapping the image.
        binding.image.performClick()
      }
      binding.secondaryButton.id->{
        remittanceGatewayCloseYesCLick(Properties())
        // The state is cleared before any navigation, so it is reset even when no nav controller
        // is found.
        viewModel.clearRemittanceState()
        // Pops everything up to and including the remittance home (or, opened from History, the
        // payment screen), then hands the nav controller and auth_flow to a_2.w; the step is
        // skipped if no controller is found.
        getNavController()?.run { popBackStack(R.id.remitrailHomeFragment, true) || popBackStack(R.id.remittanceAgreementFragment, true) }
        getNavController()?.let { a_2.w(it, R.id.auth_flow, null) }
      }
      binding.image.id->{
        remittanceGatewayCloseNoCLick(Properties())
        dismiss()
      }
    }
  }
}
