/*
 * Describes a navigation step to the payment help screen, carrying the source that opened it and
 * an optional TicketingList. The getter stores each value under its own key, using the storage
 * interface its declared type implements. equals, hashCode and toString include the nullable list.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.PaymentHelpFragmentSource
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable

class PaymentHelpFragmentAction(
    val source: PaymentHelpFragmentSource,
    val ticketingList: TicketingList?
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalToPaymentHelpFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(PaymentHelpFragmentSource::class.java)) {
        result.putParcelable("source", this.source as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PaymentHelpFragmentSource::class.java)) {
        result.putSerializable("source", this.source as Serializable)
      }
      if (Parcelable::class.java.isAssignableFrom(TicketingList::class.java)) {
        // The nullable cast keeps null, so a missing ticketingList is stored as a null value under
        // "ticketingList" rather than leaving the key out.
        result.putParcelable("ticketingList", this.ticketingList as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
        result.putSerializable("ticketingList", this.ticketingList as Serializable?)
      }
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PaymentHelpFragmentAction) return false
    if (this.source != other.source) return false
    if (this.ticketingList != other.ticketingList) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.source.hashCode()
    // A null list counts as 0. With a source hash of 7 and no list, the hash is 31*7 + 0 = 217.
    result = 31 * result + (this.ticketingList?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String =
      "ActionGlobalToPaymentHelpFragment(source=$source, ticketingList=$ticketingList)"
}
