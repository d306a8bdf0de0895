/*
 * Shows a post-booking dialog with a pay-later deadline built from the booking's creation time,
 * and lets the user close it, view the booking or go home. onCreateView inflates the layout and
 * resolves each required child view in a fixed chain, storing them in binding. onViewCreated and
 * onClick read binding with !!, so they depend on onCreateView having filled it. The deadline text
 * and the analytics deadline are both derived from the same createdAt string in the shared booking
 * view model, each with a retry on a shortened string. Closing logs a cancel event, while going
 * home logs a confirm event, resets a preference flag and navigates to the home graph.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.utils.payLaterCanceledEvent
import android.gozayaan.hometown.data.utils.payLaterConfirmedEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.uxcam.UXCam
import app.compat.FragmentKycPassportBinding
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.BookingViewModel
import app.viewmodel.FlightBookingViewModel
import views.ViewFinder as ViewLookup
class BookingSuccessDialogFragment : DialogFragment(), View.OnClickListener {

  /**
   * Null until onCreateView finds every required view; all later !! reads assume that has
   * happened.
   */
  private var binding: FragmentKycPassportBinding? = null
  /**
   * Shared with other screens through sharedStateViewModel; only its bookingResult.createdAt is
   * read here.
   */
  private val bookingViewModel: BookingViewModel by sharedStateViewModel()
  private val flightBookingViewModel: FlightBookingViewModel by sharedStateViewModel()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    UXCam.tagScreenName("BookingSuccessDialogFragment")
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(2131558475, container, false)
    // Tracks the view being looked up so a missing one can be reported
    var missingId = 2131362164
    // Each lookup runs only if the previous one succeeded, so the first absent view ends the chain
    // and its ID is the one reported.
    val btnViewBooking = ViewLookup.findChildViewById<MaterialButton>(view, 2131362164)
    if (btnViewBooking != null) {
      missingId = 2131362190
      val btnHome = ViewLookup.findChildViewById<MaterialButton>(view, 2131362190)
      if (btnHome != null) {
        missingId = 2131362647
        val ivClose = ViewLookup.findChildViewById<ImageView>(view, 2131362647)
        if (ivClose != null) {
          missingId = 2131362731
          // This view is only checked for presence and is not kept in the binding.
          if (ViewLookup.findChildViewById<ImageView>(view, 2131362731) != null) {
            missingId = 2131363759
            val txtDescription = ViewLookup.findChildViewById<AppCompatTextView>(view, 2131363759)
            if (txtDescription != null) {
              // Assumes the inflated root is a ConstraintLayout; any other root type fails this
              // cast.
              val root = view as ConstraintLayout
              binding = FragmentKycPassportBinding(root, btnViewBooking, btnHome, ivClose, txtDescription)
              return root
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
      // One listener, this fragment, handles all three targets, and onClick tells them apart by
      // view ID.
      setOnClickListenerForAll(listOf(btnHome, btnViewBooking, ivClose), this@BookingSuccessDialogFragment)

      val createdAt = bookingViewModel.bookingResult?.createdAt
      // For example, a string ending in "+06:00" is retried ending in "+0600".
      val timeDeadline = createdAt?.let {
        // Retry without the third-to-last character when the first attempt fails
        DateUtils.formatCheckoutLabel(it)
          ?: DateUtils.formatCheckoutLabel((it.substring(0, it.length - 3) + it.substring(it.length - 2, it.length)))
      }
      // If createdAt is null or both attempts return null, timeDeadline is null and is passed to
      // the format string as is.
      txtDescription.text = getString(R.string.pay_after_22_hours, timeDeadline)

    }

    dialog.setDialogTransparentBackground(requireContext())
    dialog.setDialogWidth(32f, resources)
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      // Each branch compares against IDs from binding, so a tap on any other view falls through
      // and does nothing.
      binding!!.ivClose.id -> {
        // The cancel event carries an empty Properties object.
        payLaterCanceledEvent(Properties())
        dismissDialog(true)
      }

      binding!!.btnHome.id -> {
        val createdAt = bookingViewModel.bookingResult?.createdAt
        // Uses formatCheckoutTime rather than the label formatter, with the same retry on the
        // shortened string.
        val timeDeadline = createdAt?.let {
          // Retry without the third-to-last character when the first attempt fails
          DateUtils.formatCheckoutTime(it)
            ?: DateUtils.formatCheckoutTime((it.substring(0, it.length - 3) + it.substring(it.length - 2, it.length)))
        }

        val data = Properties()
          .putValue("paymentTime", "Pay Later")
          .putValue("paymentDeadline", timeDeadline)

        payLaterConfirmedEvent(data)

        // The flag is reset before navigating away.
        PrefManager.setLoadCompletedList(false)
        // If getNavController returns null, the safe call skips navigation; the event is still
        // logged and the flag still reset.
        getNavController()?.navigate(R.id.action_global_homeFragNavGraph)
      }

      binding!!.btnViewBooking.id -> {
        dismissDialog(true)
      }
    }
  }

  /**
   * Both the close icon and the view-booking button end here, and it dismisses the dialog whatever
   * argument is passed.
   */
  private fun dismissDialog(keepMe: Boolean = false) {
    this.dismiss()
  }
}
