/*
 * Holds the two navigation arguments of a payment-amount screen and rebuilds them from a Bundle.
 * fromBundle reads each key only when it is present, falls back to the constructor defaults (a
 * null list and a false flag) otherwise, and then passes the values into the constructor. hashCode
 * and toString are overridden by hand, while equals and copy come from the data class.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class PaymentAmountFragmentArgs(
    @JvmField val ticketingList: TicketingList? = null,
    @JvmField val isFromTicket: Boolean = false
) : NavArgs {

    // Hash and text put isFromTicket first, unlike the constructor.
    override fun hashCode(): Int {
        // Folds with the usual 31 multiplier, and a null ticketingList adds 0; for example, a
        // default instance hashes to 31 * 1237 = 38347, because Boolean false hashes to 1237.
        var result = isFromTicket.hashCode()
        result = 31 * result + (ticketingList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PaymentAmountFragmentArgs(isFromTicket=" + isFromTicket + ", ticketingList=" + ticketingList + ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentAmountFragmentArgs {
            // Setting the class loader before any read lets the Bundle unparcel app-defined
            // Parcelable values such as the ticket list.
            bundle.classLoader = PaymentAmountFragmentArgs::class.java.classLoader
            val __isFromTicket : Boolean
            // A missing key and a key that holds a non-Boolean value both give false, because
            // getBoolean returns false in both cases.
            if (bundle.containsKey("isFromTicket")) {
                __isFromTicket = bundle.getBoolean("isFromTicket")
            } else {
                __isFromTicket = false
            }
            val __ticketingList : TicketingList?
            if (bundle.containsKey("ticketingList")) {
                // The check looks only at the declared class and never at the stored value, so it
                // gives the same answer for every bundle; a stored value of some other type fails
                // the cast below with ClassCastException.
                if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java) || Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                    // A key that is present but holds null gives a null list, which is the same
                    // result as a missing key.
                    __ticketingList = bundle.get("ticketingList") as TicketingList?
                } else {
                    throw UnsupportedOperationException(TicketingList::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __ticketingList = null
            }
            return PaymentAmountFragmentArgs(
                __ticketingList,
                __isFromTicket
            )
        }
    }
}
