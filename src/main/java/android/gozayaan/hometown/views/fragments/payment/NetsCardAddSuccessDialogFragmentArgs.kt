/*
 * Holds the success dialog's navigation arguments and rebuilds them from a Bundle in fromBundle.
 * ticketingList is read only when a_2.A returns true for the bundle and key, and is null
 * otherwise; a missing isFlightJourney key gives false.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import java.io.Serializable

data class NetsCardAddSuccessDialogFragmentArgs(
    val ticketingList: TicketingList?,
    val isFlightJourney: Boolean
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) : NetsCardAddSuccessDialogFragmentArgs {
            return NetsCardAddSuccessDialogFragmentArgs(
                ticketingList = if (a_2.A(
                        bundle,
                        "bundle",
                        NetsCardAddSuccessDialogFragmentArgs::class.java,
                        "ticketingList"
                    )
                ) {
                    val rawType = TicketingList::class.java
                    // Checked on the class, so the outcome is the same for every bundle; the
                    // exception fires only if TicketingList implements neither interface.
                    if (Parcelable::class.java.isAssignableFrom(rawType) || Serializable::class.java.isAssignableFrom(rawType)) {
                        // bundle.get is untyped: a stored null yields null, and a value of another
                        // type under this key fails the cast with ClassCastException.
                        bundle.get("ticketingList") as TicketingList?
                    } else {
                        throw UnsupportedOperationException(TicketingList::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                    }
                } else {
                    null
                },
                isFlightJourney = if(bundle.containsKey("isFlightJourney")) {
                    bundle.getBoolean("isFlightJourney")
                } else {
                    false
                }
            )
        }
    }

}
