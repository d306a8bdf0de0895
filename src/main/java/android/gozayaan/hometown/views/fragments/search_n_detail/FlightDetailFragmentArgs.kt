/*
 * Turns a navigation argument Bundle into a typed holder with one optional booked-ticket value.
 * fromBundle passes the bundle to a_2.A and reads the "booked_ticket_info" key only when that
 * returns true. Otherwise the value stays null.
 */
package android.gozayaan.hometown.views.fragments.search_n_detail

import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import java.io.Serializable

data class FlightDetailFragmentArgs(
    val bookedTicketInfo: TicketingList? = null,
) : NavArgs {

    @Suppress("UNCHECKED_CAST")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): FlightDetailFragmentArgs {
            val __bookedTicketInfo : TicketingList?
            if (a_2.A(bundle, "bundle", FlightDetailFragmentArgs::class.java, "booked_ticket_info")) {
                // Values of other types cannot be read from a Bundle this way, so the check throws
                // instead.
                if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java) ||
                    Serializable::class.java.isAssignableFrom(TicketingList::class.java)
                ) {
                    // A stored null passes through. A value of a different type fails this cast.
                    __bookedTicketInfo = bundle.get("booked_ticket_info") as TicketingList?
                } else {
                    throw UnsupportedOperationException(TicketingList::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __bookedTicketInfo = null
            }
            return FlightDetailFragmentArgs(__bookedTicketInfo)
        }
    }
}
