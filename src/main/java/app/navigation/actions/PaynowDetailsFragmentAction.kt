/*
 * Describes a navigation step to the pay-now details screen with the same source and optional
 * TicketingList as the payment help action, plus a remittance flag. The getter writes source, then
 * the list by its type's storage interface, then the flag as a boolean. equals, hashCode and
 * toString cover all three values, and a null list is accepted throughout.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.PaymentHelpFragmentSource
import android.gozayaan.hometown.data.models.ticket.TicketingList
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable

class PaynowDetailsFragmentAction(
    val source: PaymentHelpFragmentSource,
    val ticketingList: TicketingList?,
    val isFromRemittance: Boolean
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalPaynowDetailsFragment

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
        // A null ticketingList passes through the nullable cast and is stored as null under its
        // key.
        result.putParcelable("ticketingList", this.ticketingList as Parcelable?)
      } else if (Serializable::class.java.isAssignableFrom(TicketingList::class.java)) {
        result.putSerializable("ticketingList", this.ticketingList as Serializable?)
      }
      result.putBoolean("isFromRemittance", this.isFromRemittance)
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PaynowDetailsFragmentAction) return false
    if (this.source != other.source) return false
    if (this.ticketingList != other.ticketingList) return false
    if (this.isFromRemittance != other.isFromRemittance) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.source.hashCode()
    // Example: a source hash of 7, no list and a true flag give (31*7 + 0)*31 + 1231 = 6727 + 1231
    // = 7958.
    result = 31 * result + (this.ticketingList?.hashCode() ?: 0)
    result = 31 * result + this.isFromRemittance.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalPaynowDetailsFragment(source=$source, ticketingList=$ticketingList, isFromRemittance=$isFromRemittance)"
}
