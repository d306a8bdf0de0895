/*
 * Rebuilds the arguments of NetsAddCardSuccessFragment from a navigation Bundle. fromBundle reads
 * an optional ticketingList, which is null when its key is missing, and isFlightJourney, which
 * defaults to false. The result is a data class holding both values.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class NetsAddCardSuccessFragmentArgs(
        val ticketingList: TicketingList?,
        val isFlightJourney: Boolean
): NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NetsAddCardSuccessFragmentArgs {
            // Setting the class loader lets a parcelled TicketingList be read back with the app's
            // classes.
            bundle.classLoader = NetsAddCardSuccessFragmentArgs::class.java.classLoader
            val ticketingList: TicketingList?
            if (bundle.containsKey("ticketingList")) {
                // TicketingList must be Parcelable or Serializable. Otherwise a present key throws
                // UnsupportedOperationException.
                if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java)
                        || Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                    // A key stored with a null value yields null through this cast.
                    ticketingList = bundle.get("ticketingList") as TicketingList?
                } else {
                    throw UnsupportedOperationException(TicketingList::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                ticketingList = null
            }
            // A missing key means false, so the fragment then uses the remittance user and card.
            val isFlightJourney: Boolean = if (bundle.containsKey("isFlightJourney")) {
                bundle.getBoolean("isFlightJourney")
            } else {
                false
            }
            return NetsAddCardSuccessFragmentArgs(ticketingList, isFlightJourney)
        }
    }
}
