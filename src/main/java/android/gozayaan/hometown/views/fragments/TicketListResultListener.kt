/*
 * Refreshes the ticket list whenever a fragment result's bundle holds true under
 * show_ticket_list_key; the request key is ignored.
 */
package android.gozayaan.hometown.views.fragments

import android.os.Bundle

class TicketListResultListener(private val fragment: TicketFragment) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, bundle: Bundle) {
        if (bundle.getBoolean("show_ticket_list_key")) fragment.refreshTicketList()
    }
}
