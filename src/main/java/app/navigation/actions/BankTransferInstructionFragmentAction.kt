/*
 * Packs a booking id, an invoice id and a remittance flag into one navigation step. NavController
 * takes actionId to choose the action and arguments for the values the destination receives.
 * equals, hashCode and toString all use the same three values.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.os.Bundle
import androidx.navigation.NavDirections

class BankTransferInstructionFragmentAction(
    val bookingId: String,
    val invoiceId: String,
    val isFromRemittance: Boolean
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalBankTransferInstructionFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      result.putString("bookingId", this.bookingId)
      result.putString("invoiceId", this.invoiceId)
      result.putBoolean("isFromRemittance", this.isFromRemittance)
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is BankTransferInstructionFragmentAction) return false
    if (this.bookingId != other.bookingId) return false
    if (this.invoiceId != other.invoiceId) return false
    if (this.isFromRemittance != other.isFromRemittance) return false
    return true
  }

  public override fun hashCode(): Int {
    // Each field is folded in as 31 * previous + next. With hashes 2 and 3 and a true flag
    // (Boolean hash 1231), the result is (31*2+3)*31 + 1231 = 3246.
    var result = this.bookingId.hashCode()
    result = 31 * result + this.invoiceId.hashCode()
    result = 31 * result + this.isFromRemittance.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalBankTransferInstructionFragment(bookingId=$bookingId, invoiceId=$invoiceId, isFromRemittance=$isFromRemittance)"
}
