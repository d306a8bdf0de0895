/*
 * Holds the two navigation arguments of the partial-payment status screen and rebuilds them from a
 * Bundle, with false and null for absent keys.
 */
package android.gozayaan.hometown.views.fragments.ticket

import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class PartialPaymentStatusFragmentArgs(
    val ticketingList: TicketingList?,
    val isFromTicket: Boolean
) : NavArgs {

    /**
     * Combines isFromTicket first, then ticketingList with a factor of 31, a null list counting as
     * 0; for example, true with a null list gives 1231 * 31 = 38161.
     */
    override fun hashCode(): Int {
        var result = isFromTicket.hashCode()
        result = result * 31 + (ticketingList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "PartialPaymentStatusFragmentArgs(isFromTicket=$isFromTicket, ticketingList=$ticketingList)"

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PartialPaymentStatusFragmentArgs {
            // Setting the class loader lets the Bundle unmarshal a parcelled TicketingList using
            // this app's classes.
            bundle.setClassLoader(PartialPaymentStatusFragmentArgs::class.java.classLoader)
            val __isFromTicket: Boolean =
                if (bundle.containsKey("isFromTicket")) bundle.getBoolean("isFromTicket") else false

            val __ticketingList: TicketingList?
            if (bundle.containsKey("ticketingList")) {
                // The interface check decides whether the stored value can be read back; a type
                // that is neither fails with UnsupportedOperationException, but only when the key
                // is present.
                when {
                    Parcelable::class.java.isAssignableFrom(TicketingList::class.java) ||
                            Serializable::class.java.isAssignableFrom(TicketingList::class.java) ->
                        __ticketingList = bundle["ticketingList"] as TicketingList?

                    else -> throw UnsupportedOperationException(
                        "${TicketingList::class.java.name} must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                __ticketingList = null
            }

            return PartialPaymentStatusFragmentArgs(__ticketingList, __isFromTicket)
        }
    }
}
