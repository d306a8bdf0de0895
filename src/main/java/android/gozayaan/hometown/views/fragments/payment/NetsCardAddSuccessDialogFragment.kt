/*
 * Shows a non-cancelable dialog that confirms its required child views and keeps five of them in
 * successBinding. It fills the card number and bank short name from one of two cards stored in
 * PrefManager, picked by the isFlightJourney navigation argument. The close icon dismisses the
 * dialog. The continue button navigates to flightPaymentFragment with the received ticketing list
 * and with isFlightJourney set to true. successBinding is assigned at the end of onCreateView and
 * dereferenced with !! in onViewCreated and onClick, so those calls need a successful onCreateView
 * first.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.gozayaan.hometown.utils.getNavController
import android.gozayaan.hometown.utils.setDialogTransparentBackground
import android.gozayaan.hometown.utils.setDialogWidth
import android.gozayaan.hometown.utils.setOnClickListenerForAll
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.navArgs
import bindings.IncludeCardBinding
import com.google.android.material.button.MaterialButton
import java.io.Serializable
import views.ViewFinder as ViewLookup
class NetsCardAddSuccessDialogFragment : DialogFragment(), View.OnClickListener {
    /**
     * Stays null if any lookup in onCreateView fails, since the exception is thrown before the
     * assignment.
     */
    private var successBinding: IncludeCardBinding? = null
    /**
     * The navArgs delegate builds the arguments lazily from the fragment's arguments on first
     * access and throws IllegalStateException if the fragment has none.
     */
    private val navArgs by navArgs<NetsCardAddSuccessDialogFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_nets_card_add_success_dialog, container, false)
        // Every child view is required; the first missing one is reported by its resource name.
        var id = R.id.btnContinue
        // The id is set before each lookup, so the exception at the bottom names the first view
        // found missing.
        val button = ViewLookup.findChildViewById<MaterialButton>(view, id)
        if (button != null) {
            id = R.id.clCard
            if (ViewLookup.findChildViewById<ConstraintLayout>(view, id) != null) {
                id = R.id.clCardContent
                if (ViewLookup.findChildViewById<ConstraintLayout>(view, id) != null) {
                    id = R.id.ivClose
                    val ivClose = ViewLookup.findChildViewById<AppCompatImageView>(view, id)
                    if (ivClose != null) {
                        id = R.id.ivBankLogo
                        if (ViewLookup.findChildViewById<AppCompatImageView>(view, id) != null) {
                            id = R.id.ivDecorOne
                            if (ViewLookup.findChildViewById<AppCompatImageView>(view, id) != null) {
                                id = R.id.ivDecorTwo
                                if (ViewLookup.findChildViewById<AppCompatImageView>(view, id) != null) {
                                    id = R.id.ivDecorThree
                                    if (ViewLookup.findChildViewById<AppCompatImageView>(view, id) != null) {
                                        id = R.id.tvBankName
                                        val tvBankName = ViewLookup.findChildViewById<AppCompatTextView>(view, id)
                                        if (tvBankName != null) {
                                            id = R.id.tvCardNumber
                                            val tvCardNumber =
                                                ViewLookup.findChildViewById<AppCompatTextView>(view, id)
                                            if (tvCardNumber != null) {
                                                id = R.id.tvTitle
                                                if (ViewLookup.findChildViewById<AppCompatTextView>(view, id) != null) {
                                                    // The root must be a ConstraintLayout; the button,
                                                    // close icon and both text views are kept, while the
                                                    // remaining lookups only check presence.
                                                    val layout = view as ConstraintLayout
                                                    successBinding = IncludeCardBinding(
                                                        layout,
                                                        button,
                                                        ivClose,
                                                        tvBankName,
                                                        tvCardNumber
                                                    )
                                                    return layout
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed lookup, with id still holding that view's resource id.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        successBinding!!.let { binding ->
            dialog.setDialogTransparentBackground(requireContext())
            dialog.setDialogWidth(
                percentage = 16f,
                resources = resources
            )

            // While the dialog is non-cancelable, back presses and touches outside do not close
            // it; it closes only through the close icon or the continue navigation.
            isCancelable = false
            // true reads PrefManager.netsCard and false reads PrefManager.remittanceNetsCard; a
            // bundle without isFlightJourney gives false, so the remittance card is shown. A null
            // card sets null text, which a TextView shows as empty.
            val netsCard = if (navArgs.isFlightJourney) {
                PrefManager.netsCard
            } else {
                PrefManager.remittanceNetsCard
            }
            (binding.tvCardNumber as AppCompatTextView).text = netsCard?.lastLourDigits

            // The same flag picks the same stored source for the bank short name.
            val bankName = if (navArgs.isFlightJourney) {
                PrefManager.netsCard
            } else {
                PrefManager.remittanceNetsCard
            }
            (binding.tvBankName as AppCompatTextView).text = bankName?.bankShortName

            isCancelable = false

            // Both views share this fragment as listener and are told apart by id in onClick.
            val views = listOf(binding.ivClose as AppCompatImageView, binding.button as MaterialButton)
            setOnClickListenerForAll(views, this)
        }
    }

    override fun onClick(v: View?) {
        successBinding!!.let { binding ->
            when(v?.id) {
                (binding.ivClose as AppCompatImageView).id -> {
                    dismiss()
                }

                (binding.button as MaterialButton).id -> {
                    // A null nav controller skips the navigation, and the click has no effect.
                    this@NetsCardAddSuccessDialogFragment.getNavController()?.navigate(
                        R.id.flightPaymentFragment,
                        Bundle().apply {
                            // This value is null when the dialog was opened without a
                            // ticketingList; the null is still put under the key.
                            val value = navArgs.ticketingList
                            // The test is on the TicketingList class, not on the value, so the
                            // same branch runs on every call. Parcelable is tried first, and a
                            // class that is neither type would add no ticketingList entry.
                            when {
                                Parcelable::class.java.isAssignableFrom(TicketingList::class.java) -> {
                                    putParcelable("ticketingList", value as Parcelable?)
                                }
                                Serializable::class.java.isAssignableFrom(TicketingList::class.java) -> {
                                    putSerializable("ticketingList", value as Serializable?)
                                }
                            }
                            // Always true here, whatever isFlightJourney value this dialog
                            // received.
                            putBoolean("isFlightJourney", true)
                        }
                    )
                }
            }
        }
    }
}
