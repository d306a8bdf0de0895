/*
 * Builds this screen's navigation arguments from a Bundle and falls back to the constructor
 * defaults for any key that is missing. fromBundle sets the bundle's class loader first and then
 * reads isFromTicket and ticketingList in turn.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class FlightPaymentGatewayOptionFragmentArgs(
  val isFromTicket: Boolean = false,
  val ticketingList: TicketingList? = null
) : NavArgs {

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): FlightPaymentGatewayOptionFragmentArgs {
      // Set before any get so that a TicketingList stored in the bundle can be resolved with the
      // app's class loader.
      bundle.classLoader = FlightPaymentGatewayOptionFragmentArgs::class.java.classLoader
      val __isFromTicket : Boolean
      if (bundle.containsKey("isFromTicket")) {
        // A missing key gives false, the same as the constructor default.
        __isFromTicket = bundle.getBoolean("isFromTicket")
      } else {
        __isFromTicket = false
      }
      val __ticketingList : TicketingList?
      if (bundle.containsKey("ticketingList")) {
        // TicketingList is read only if it implements Parcelable or Serializable; otherwise an
        // UnsupportedOperationException is thrown even though the key is present.
        if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java) ||
                Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
          // A key stored with a null value yields null through the nullable cast.
          __ticketingList = bundle.get("ticketingList") as TicketingList?
        } else {
          throw UnsupportedOperationException(TicketingList::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __ticketingList = null
      }
      return FlightPaymentGatewayOptionFragmentArgs(__isFromTicket, __ticketingList)
    }
  }
}
