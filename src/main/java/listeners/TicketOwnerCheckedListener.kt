package listeners

import android.gozayaan.hometown.data.models.local.TicketOwner
import android.gozayaan.hometown.views.fragments.home.TicketOwnerConfirmationFragment
import android.widget.RadioButton
import android.widget.RadioGroup
import bindings.DayItemBinding

/**
 * The ticket-owner radio group of TicketOwnerConfirmationFragment: the others radio (fourth)
 * makes the ticket for someone else, any other check (the self radio, fifth) for the user.
 */
class TicketOwnerCheckedListener(
    private val binding: DayItemBinding,
    private val fragment: TicketOwnerConfirmationFragment,
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        fragment.viewModel.selectedOwner =
            if (checkedId == (binding.fourth as RadioButton).id) TicketOwner.FOR_OTHERS else TicketOwner.FOR_OWN
    }
}
