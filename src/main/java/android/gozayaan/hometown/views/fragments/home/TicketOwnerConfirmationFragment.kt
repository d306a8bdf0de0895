/*
 * Lets the user choose whether a ticket is for themselves or for others, then confirm. The choice
 * lives in selectedOwner of the shared TicketListViewModel. onResume checks the matching radio
 * button from it, and the radio group reports changes to TicketOwnerCheckedListener.
 * onSaveInstanceState copies the choice into the saved-state handle. onCreateView builds a
 * DayItemBinding whose positional fields later callbacks cast back, so argument order must match
 * those casts. Confirming logs the choice and opens booking details; the back view clears it and
 * hands off to deep link handling.
 */
package android.gozayaan.hometown.views.fragments.home

import android.gozayaan.hometown.R
import android.gozayaan.hometown.base_classes.BaseFragment
import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.data.utils.ticketOwnerConfirmedEvent
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.handleDeepLink
import android.gozayaan.hometown.utils.invisible as setInvisible
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.gozayaan.hometown.utils.setSystemBarColors
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.DayItemBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.datepicker.c_2
import com.segment.analytics.Properties
import com.uxcam.UXCam
import listeners.TicketOwnerCheckedListener
import views.ViewFinder as ViewFinder
import org.koin.androidx.viewmodel.ext.android.sharedStateViewModel
import app.viewmodel.TicketListViewModel
import app.databinding.wrapper.ButtonBinding

class TicketOwnerConfirmationFragment : BaseFragment(), View.OnClickListener {

    /**
     * Non-null only from onCreateView to onDestroyView; every later use goes through binding!!.
     */
    private var binding: DayItemBinding? = null
    /**
     * sharedStateViewModel scopes the view model to the host activity, so selectedOwner is shared
     * with that activity's other fragments and outlives this fragment's view.
     */
    val viewModel by sharedStateViewModel<TicketListViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_ticket_owner_confirmation, container, false)
        // Look up each required child view; the first missing one is reported.
        var missingId = R.id.ownerCard
        val ownerCardView = ViewFinder.findChildViewById<View>(view, R.id.ownerCard)
        if (ownerCardView != null) {
            val ownerCard = c_2.a(ownerCardView)
            missingId = R.id.confirmButton
            val confirmButtonView = ViewFinder.findChildViewById<View>(view, R.id.confirmButton)
            if (confirmButtonView != null) {
                val button = confirmButtonView as MaterialButton
                val confirmButton = ButtonBinding(27, button)
                missingId = R.id.headerImage
                val headerImage = ViewFinder.findChildViewById<AppCompatImageView>(view, R.id.headerImage)
                if (headerImage != null) {
                    missingId = R.id.othersRadio
                    val othersRadio = ViewFinder.findChildViewById<RadioButton>(view, R.id.othersRadio)
                    if (othersRadio != null) {
                        missingId = R.id.selfRadio
                        val selfRadio = ViewFinder.findChildViewById<RadioButton>(view, R.id.selfRadio)
                        if (selfRadio != null) {
                            missingId = R.id.ownerRadioGroup
                            val ownerRadioGroup = ViewFinder.findChildViewById<RadioGroup>(view, R.id.ownerRadioGroup)
                            if (ownerRadioGroup != null) {
                                missingId = R.id.ownerTitle
                                // ownerTitle is only checked for presence; it is not stored in the
                                // binding.
                                if (ViewFinder.findChildViewById<AppCompatTextView>(view, R.id.ownerTitle) != null) {
                                    val root = view as ConstraintLayout
                                    // Argument order sets the field mapping: second wraps the
                                    // confirm button, third is the header image, fourth the others
                                    // radio, fifth the self radio and sixth the radio group.
                                    binding = DayItemBinding(
                                        root,
                                        ownerCard,
                                        confirmButton,
                                        headerImage,
                                        othersRadio,
                                        selfRadio,
                                        ownerRadioGroup
                                    )
                                    return root
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId names the first lookup that returned null; for example, it holds
        // R.id.selfRadio when every view before it was found.
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding!!) {
            with(first as c_2) {
                (f as AppCompatTextView).setInvisible()
                (c as AppCompatImageView).setInvisible()
                (h as AppCompatTextView).text = null
            }

            // The confirm button and a view from the owner card share this fragment as click
            // listener, and onClick separates them by ID.
            with((second as ButtonBinding).button as MaterialButton) {
                text = getString(R.string.confirm)
                setOnClickListenerForAll(listOf<View>(this, (first as c_2).d as LinearLayoutCompat), this@TicketOwnerConfirmationFragment)
            }
        }

        // This is the same view that onClick treats as back, which clears the choice.
        registerBackHandler((binding!!.first as c_2).d as LinearLayoutCompat)
        with(binding!!) {
            (sixth as RadioGroup).setOnCheckedChangeListener(
                TicketOwnerCheckedListener(
                    this,
                    this@TicketOwnerConfirmationFragment,
                )
            )
        }
    }

    override fun onResume() {
        setSystemBarColors(requireActivity(), R.color.day_main_dark)
        super.onResume()

        with(binding!!) {
            val ticketOwner = viewModel.selectedOwner
            // Only FOR_OTHERS picks the others radio; any other value, including the null left by
            // a back tap, checks the self radio.
            val selectedRadioId = when (ticketOwner) {
                TicketOwner.FOR_OTHERS -> (fourth as RadioButton).id
                else -> (fifth as RadioButton).id
            }

            (sixth as RadioGroup).check(selectedRadioId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This key must match the one onClick writes, since both store selectedOwner under it.
        viewModel.savedStateHandle["selected_ticket_owner_view_model_state"] = viewModel.selectedOwner
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ((binding!!.first as c_2).d as LinearLayoutCompat).id -> {
                // Both the view model field and the saved handle are cleared, so a later restore
                // cannot bring back the old choice.
                viewModel.selectedOwner = null
                viewModel.savedStateHandle["selected_ticket_owner_view_model_state"] =
                    viewModel.selectedOwner
                getNavController()?.handleDeepLink(requireActivity())
            }

            ((binding!!.second as ButtonBinding).button as MaterialButton).id -> {
                // Any value other than FOR_OTHERS, null included, is logged as Self.
                val event = Properties().putValue(
                    "bookingPax",
                    if (viewModel.selectedOwner == TicketOwner.FOR_OTHERS) "Other" else "Self",
                )
                ticketOwnerConfirmedEvent(event)
                // If getNavController returns null, nothing navigates, but the event has already
                // been sent.
                getNavController()?.navigate(R.id.ticketBookDetails)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on each onCreate, including recreation after a configuration change, and tags the
        // screen with the class's simple name.
        UXCam.tagScreenName(TicketOwnerConfirmationFragment::class.java.simpleName)
    }
}
