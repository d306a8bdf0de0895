package app.actions2

import android.gozayaan.hometown.views.fragments.ticket.TicketWebViewFragment
import functions.NoArgFunction

/**
 * Asks again for a link after the token was refreshed, by posting the request's value once more:
 * tag 1 the ticket's PDF link, any other tag the invoice's. Nothing is posted while no request
 * was made.
 */
class TicketAuthRetry(val ticketFragment: TicketWebViewFragment, val tag: Int) : NoArgFunction {
    override fun invoke(): Any? {
        when (tag) {
            1 -> ticketFragment.viewModel.downloadTicketBody.run { value?.let { value = it } }
            else -> ticketFragment.viewModel.invoiceIdLiveData.run { value?.let { value = it } }
        }
        return Unit
    }
}
