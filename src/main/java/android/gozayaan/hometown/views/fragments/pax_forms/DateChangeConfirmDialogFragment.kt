/*
 * Asks whether to change the travel dates and reopens the date picker in one of two modes, logging
 * an analytics event that depends on which screen opened the dialog. The primary button clears the
 * start date and end date in the shared view model so the departure date is picked again. The
 * secondary button keeps both dates and marks the picker as about to select the return date. The
 * cross only logs an event and dismisses. The dialog, the view model state and navigation all
 * change inside onClick, which depends on the binding set in onCreateView.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import app.navigation.actions.DatePickerFragmentAction
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.FragmentOrigin
import android.gozayaan.hometown.data.utils.dateModificationFromSearchResultCanceledEvent
import android.gozayaan.hometown.data.utils.dateModificationFromSearchResultClosedEvent
import android.gozayaan.hometown.data.utils.dateModificationFromSearchResultConfirmedEvent
import android.gozayaan.hometown.data.utils.reviewFlightModificationCanceledEvent
import android.gozayaan.hometown.data.utils.reviewFlightModificationConfirmedEvent
import android.gozayaan.hometown.utils.DateUtils
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.utils.hide as setGone
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.gozayaan.hometown.views.pickers.model.Dates
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.segment.analytics.Properties
import com.uxcam.UXCam
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import viewbinding.TwoButtonBinding
import app.viewmodel.FlightBookingViewModel
import java.time.LocalDate

class DateChangeConfirmDialogFragment : DialogFragment(), View.OnClickListener {

    private var binding: TwoButtonBinding? = null
    private val viewModel: FlightBookingViewModel by sharedStateViewModel()
    /**
     * The source argument tells which screen opened the dialog. It is read only in onClick, to
     * choose the analytics event.
     */
    private val navArgs: DateChangeConfirmDialogFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_date_change_confirm_dialog, container, false)
        // Every required child must be present; the first missing one is reported by name
        var missingId = R.id.btnPrimary
        // The two buttons and the cross are kept for click handling; ivBanner, tvMessage and
        // tvTitle are only checked for presence.
        val primaryButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnPrimary)
        if (primaryButton != null) {
            missingId = R.id.btnSecondary
            val secondaryButton = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btnSecondary)
            if (secondaryButton != null) {
                missingId = R.id.ivBanner
                if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivBanner) != null) {
                    missingId = R.id.ivCross
                    val ivCross = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.ivCross)
                    if (ivCross != null) {
                        missingId = R.id.tvMessage
                        if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvMessage) != null) {
                            missingId = R.id.tvTitle
                            if (ViewBindings.findChildViewById<AppCompatTextView>(view, R.id.tvTitle) != null) {
                                val root = view as ConstraintLayout
                                binding = TwoButtonBinding(root, primaryButton, secondaryButton, ivCross)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // missingId names the first absent child. If only btnSecondary is missing, the message
        // names btnSecondary even though btnPrimary was found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UXCam.tagScreenName("DateChangeConfirmDialogFragment")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setGone is an alias for hide. One-way trips have no return date to keep, so only the
        // primary choice is offered.
        if (viewModel.isOneWay) binding!!.secondaryButton.setGone()
        dialog.setDialogTransparentBackground(requireContext())
        dialog.setDialogWidth(16f, resources)
        val b = binding!!
        // The listener is still attached to a hidden secondary button, but a gone view cannot be
        // clicked.
        setOnClickListenerForAll(listOf(b.primaryButton, b.secondaryButton, b.image), this)
    }

    override fun onClick(v: View?) {
        val f = binding!!
        when (v?.id) {
            f.primaryButton.id -> {
                // At most one of these two checks can match a given source; any other source logs
                // no confirm event.
                if (navArgs.source == FragmentOrigin.SEARCH_RESULT) dateModificationFromSearchResultConfirmedEvent(
                    Properties()
                )
                if (navArgs.source == FragmentOrigin.REVIEW) reviewFlightModificationConfirmedEvent(
                    Properties()
                )
                // Order matters here. selectedDate must copy endDate before endDate is set to null
                // clears it. Swapping the two lines would copy the cleared value.
                viewModel.aboutToSelectReturnDate = false
                viewModel.startDate = null
                viewModel.selectedDate = viewModel.endDate
                viewModel.endDate = null
                // Inclusive true removes the existing datePickerFragment as well, so the navigate
                // below pushes a new picker instead of stacking on the old one.
                getNavController()?.popBackStack(R.id.datePickerFragment, true)
                // The picker gets no dates here, only the trip type, and isFromDepartureDateChange
                // is true.
                getNavController()?.navigate(
                    DatePickerFragmentAction(
                    DatePickerParams(
                        isOneWay = viewModel.isOneWay
                    ),
                    isFromDepartureDateChange = true
                )
                )
                // The ?. call does nothing if no dialog is attached.
                dialog?.dismiss()
            }
            f.secondaryButton.id -> {
                if (navArgs.source == FragmentOrigin.SEARCH_RESULT) dateModificationFromSearchResultCanceledEvent(
                    Properties()
                )
                if (navArgs.source == FragmentOrigin.REVIEW) reviewFlightModificationCanceledEvent(
                    Properties()
                )
                // Both dates stay in the view model; only this flag changes, so the picker can go
                // on to the return date.
                viewModel.aboutToSelectReturnDate = true
                getNavController()?.popBackStack(R.id.datePickerFragment, true)
                getNavController()?.navigate(
                    DatePickerFragmentAction(
                    DatePickerParams(
                        date = Dates(
                            startDate = LocalDate.parse(viewModel.startDate.toString(), DateUtils.dateFormatter),
                            endDate = LocalDate.parse(viewModel.endDate.toString(), DateUtils.dateFormatter)
                        ), isOneWay = viewModel.isOneWay
                    ), isFromDepartureDateChange = false
                )
                )
                dialog?.dismiss()
            }
            f.image.id -> {
                // A close is logged only for SEARCH_RESULT, not for REVIEW. View model state and
                // navigation are left unchanged.
                if (navArgs.source == FragmentOrigin.SEARCH_RESULT) dateModificationFromSearchResultClosedEvent(
                    Properties()
                )
                dialog?.dismiss()
            }
        }
    }

}
