/*
 * Shows a passport-expiry warning dialog in one of two variants, chosen by the showSixMonthAlert
 * navigation argument, which sets the icon, title and action-button text. The layout is inflated
 * and its child views are looked up by hand into an IncludeCardBinding, which later callbacks
 * read. Both buttons report to this fragment's onClick: close dismisses, and the action either
 * publishes an updated booking passenger to BookingViewModel or navigates onward, depending on
 * PaxFormViewModel state.
 */
package android.gozayaan.hometown.views.fragments.common

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import com.uxcam.UXCam
import databinding.IncludeCardBinding
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.BookingViewModel
import app.viewmodel.PaxFormViewModel
import app.viewmodel.TicketListViewModel
import views.ViewFinder

/**
 * Acts as its own click listener, so onClick must tell the two buttons apart by view id.
 */
class PassportExpireDialogFragment : DialogFragment(),View.OnClickListener {
    /**
     * Stays null until onCreateView finds every required child view; onViewCreated and onClick
     * dereference it with !!, so they rely on that having succeeded.
     */
    private var binding: IncludeCardBinding? = null
    /**
     * Koin's sharedStateViewModel scopes these to the host activity, so state set by other
     * screens, such as the selected owner or journey source, is visible here.
     */
    private val ticketOwnerViewModel by sharedStateViewModel<TicketListViewModel>()
    private val passportViewModel by sharedStateViewModel<PaxFormViewModel>()
    private val bookingPaxViewModel by sharedStateViewModel<BookingViewModel>()
    private val navArgs: PassportExpireDialogFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("PassportExpireDialogFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated with attachToRoot false, so the container only supplies layout parameters and
        // the root is returned to the framework.
        val view = inflater.inflate(2131558529, container, false)
        // Id of the child view that is looked up next, reported if it is missing
        var missingId = 2131362191
        // Each lookup is nested in the previous one, so missingId holds the first view not found,
        // and the exception below names that one.
        val actionButton = ViewFinder.findChildViewById(view, 2131362191) as AppCompatButton?
        if (actionButton != null) {
            missingId = 2131362619
            val firstImage = ViewFinder.findChildViewById(view, 2131362619) as AppCompatImageView?
            if (firstImage != null) {
                missingId = 2131362647
                val secondImage = ViewFinder.findChildViewById(view, 2131362647) as AppCompatImageView?
                if (secondImage != null) {
                    missingId = 2131363642
                    val titleText = ViewFinder.findChildViewById(view, 2131363642) as AppCompatTextView?
                    if (titleText != null) {
                        val root = view as ConstraintLayout
                        binding = IncludeCardBinding(root, actionButton, firstImage, secondImage, titleText)
                        return root
                    }
                }
            }
        }
        // Reached only when one of the four lookups returns null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            setOnClickListenerForAll(listOf(closeButton, actionButton), this@PassportExpireDialogFragment)
            val args = navArgs
            val title = titleText
            val image = iconImage
            // In the six-month variant, the title also depends on whether the ticket is for others
            // or for the user.
            if (args.showSixMonthAlert) {
                image.setBackgroundResource(2131232297)
                title.text = if (ticketOwnerViewModel.selectedOwner == TicketOwner.FOR_OTHERS) {
                    getString(2132017819)
                } else {
                    getString(2132017447)
                }
                actionButton.text = getString(2132018120)
            } else {
                image.setBackgroundResource(2131232298)
                title.text = getString(2132017823)
                actionButton.text = getString(2132017409)
            }
        }
        // Background and width are applied after the content is set; the dialog is not dismissed
        // by this setup.
        dialog.setDialogTransparentBackground(requireContext())
        dialog.setDialogWidth(32.0f, resources)
    }

    override fun onClick(view: View?) {
        val currentBinding = binding!!
        val id = view?.id
        // A null view gives a null id, which matches neither button, so the click is ignored.
        if (id == currentBinding.closeButton.id) {
            dismiss()
        } else if (id == currentBinding.actionButton.id) {
            if (passportViewModel.isFromProfileUpdate()) {
                // If there is no stored user or booking pax, updatedDate is null, the expiry
                // assignment is skipped, and null is still posted to paymentOptionsSource before
                // dismissing.
                val updatedDate = PrefManager.user?.getBookingPax()
                updatedDate?.passportExpiryDate = passportViewModel.formatExpiryDate()
                bookingPaxViewModel.paymentOptionsSource.value = updatedDate
                dismiss()
            } else {
                val source = passportViewModel.journeySource
                // The home-started update journey and the six-month variant both go to the
                // passport expiry graph; the dialog is not dismissed on these paths.
                if (source == "FROM_PASSPORT_EXPIRY_DATE_UPDATE_FROM_HOME") {
                    getNavController()?.navigate(R.id.nav_graph_passport_expiry)
                } else if (navArgs.showSixMonthAlert) {
                    getNavController()?.navigate(R.id.nav_graph_passport_expiry)
                } else {
                    // With no NavController, nothing happens and the dialog stays open.
                    getNavController()?.let {
                        a_2.x("isFromPassportExpiryJourney", true, it, R.id.paxFragment, null)
                    }
                }
            }
        }
    }
}
