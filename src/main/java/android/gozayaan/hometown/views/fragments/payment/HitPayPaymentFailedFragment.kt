/*
 * Shows a payment-failed screen whose controls either go forward through a fixed navigation action
 * or pop back to the payment gateway options screen. onCreateView resolves six required views in a
 * nested chain and throws with the first missing ID. onViewCreated wires four click targets and
 * adds a back-press callback tied to the view lifecycle. onClick then maps each tap to one of two
 * navigation outcomes.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.ActionOnlyNavDirections
import callbacks.BackPressedCallback
import com.google.android.material.button.MaterialButton
import app.compat.FragmentKycPassportBinding
import views.ViewFinder as ViewLookup
class HitPayPaymentFailedFragment : BaseFragment(), View.OnClickListener {

  /**
   * Set only when every required view is found; onViewCreated and onClick read it with !!.
   */
  private var binding: FragmentKycPassportBinding? = null

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(2131558496, container, false)
    // Tracks the view being looked up so a missing one can be reported
    var missingId = 2131362139
    // A view found later in the chain is looked up only after every earlier one has been found.
    val firstButton = ViewLookup.findChildViewById<MaterialButton>(view, 2131362139)
    if (firstButton != null) {
      missingId = 2131362146
      val secondButton = ViewLookup.findChildViewById<MaterialButton>(view, 2131362146)
      if (secondButton != null) {
        missingId = 2131362641
        val iconView = ViewLookup.findChildViewById<AppCompatImageView>(view, 2131362641)
        if (iconView != null) {
          missingId = 2131362659
          // The views at this step and the next are only checked for presence and are not kept in
          // the binding.
          if (ViewLookup.findChildViewById<ImageView>(view, 2131362659) != null) {
            missingId = 2131363450
            if (ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363450) != null) {
              missingId = 2131363505
              val messageView = ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363505)
              if (messageView != null) {
                val root = view as ConstraintLayout
                // The found views go into the same argument positions as btnViewBooking, btnHome,
                // ivClose and txtDescription in the booking dialog, and onClick refers to them by
                // those names.
                binding = FragmentKycPassportBinding(root, firstButton, secondButton, iconView, messageView)
                return root
              }
            }
          }
        }
      }
    }
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding!!.apply {
      // The text view is made clickable as well, so it triggers the same action as btnViewBooking.
      setOnClickListenerForAll(listOf(txtDescription, ivClose, btnHome, btnViewBooking), this@HitPayPaymentFailedFragment)
    }

    // Registered with viewLifecycleOwner, so the callback is removed automatically when this view
    // is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, BackPressedCallback(true, 0))
  }

  override fun onClick(view: View?) {

    when (view?.id) {
      binding!!.txtDescription.id, binding!!.btnViewBooking.id -> {
        // A fixed action ID with no arguments attached.
        getNavController()?.navigate(
          ActionOnlyNavDirections(2131362028)
        )
      }

      binding!!.btnHome.id, binding!!.ivClose.id -> {
        // Pops down to the gateway options screen and keeps it, since inclusive is false; if that
        // screen is not on the back stack, nothing is popped.
        getNavController()?.popBackStack(R.id.flightPaymentGatewayOptionsFragment, false)
      }
    }
  }

}
