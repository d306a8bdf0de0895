/*
 * Carries a source value, an optional ticket list and a remittance flag into a Paynow details
 * screen, and fromBundle rebuilds them from a Bundle. The three keys are read independently, each
 * only when present, and the fallbacks FROM_PAYNOW, null and false match the constructor defaults,
 * so an empty Bundle equals PaynowDetailsFragmentArgs(). The first two keys are read the same way
 * as in PaymentHelpFragmentArgs, so a Bundle built for that screen yields the same source and list
 * here.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.data.models.local.PaymentHelpFragmentSource
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class PaynowDetailsFragmentArgs(
    @JvmField val source: PaymentHelpFragmentSource = PaymentHelpFragmentSource.FROM_PAYNOW,
    @JvmField val ticketingList: TicketingList? = null,
    @JvmField val isFromRemittance: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaynowDetailsFragmentArgs {
            // The class loader is set before any get call so that app-defined Parcelable values
            // can be unparcelled.
            bundle.classLoader = PaynowDetailsFragmentArgs::class.java.classLoader
            val __source : PaymentHelpFragmentSource
            if (bundle.containsKey("source")) {
                // The check uses the declared type alone, so it gives one fixed answer, while a
                // stored value of another type fails the cast below with ClassCastException.
                if (Parcelable::class.java.isAssignableFrom(PaymentHelpFragmentSource::class.java) || Serializable::class.java.isAssignableFrom(PaymentHelpFragmentSource::class.java)) {
                    // A present source key that holds null throws IllegalArgumentException,
                    // whereas an absent key falls back to FROM_PAYNOW.
                    __source = bundle.get("source") as PaymentHelpFragmentSource? ?: throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(PaymentHelpFragmentSource::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __source = PaymentHelpFragmentSource.FROM_PAYNOW
            }
            val __ticketingList : TicketingList?
            if (bundle.containsKey("ticketingList")) {
                if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java) || Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
                    // A present key that holds null simply gives a null list, the same as a
                    // missing key.
                    __ticketingList = bundle.get("ticketingList") as TicketingList?
                } else {
                    throw UnsupportedOperationException(TicketingList::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __ticketingList = null
            }
            val __isFromRemittance : Boolean
            if (bundle.containsKey("isFromRemittance")) {
                // getBoolean returns false for a value of the wrong type, so only a stored true
                // sets the remittance flag.
                __isFromRemittance = bundle.getBoolean("isFromRemittance")
            } else {
                __isFromRemittance = false
            }
            return PaynowDetailsFragmentArgs(
                __source,
                __ticketingList,
                __isFromRemittance
            )
        }
    }
}
