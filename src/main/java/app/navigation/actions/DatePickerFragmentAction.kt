/*
 * Describes a navigation step to the date picker, carrying a DatePickerParams value and a flag for
 * whether the pick belongs to a departure date change. arguments writes the params by their type's
 * storage interface and the flag as a plain boolean. equals, hashCode and toString cover both
 * fields.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable

class DatePickerFragmentAction(
    val dateData: DatePickerParams,
    val isFromDepartureDateChange: Boolean
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalDatePickerFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(DatePickerParams::class.java)) {
        result.putParcelable("dateData", this.dateData as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(DatePickerParams::class.java)) {
        result.putSerializable("dateData", this.dateData as Serializable)
      } else {
        throw UnsupportedOperationException(DatePickerParams::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // The flag is written after the type check. If DatePickerParams implements neither
      // interface, the throw above ends the getter before this key is set.
      result.putBoolean("isFromDepartureDateChange", this.isFromDepartureDateChange)
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DatePickerFragmentAction) return false
    if (this.dateData != other.dateData) return false
    if (this.isFromDepartureDateChange != other.isFromDepartureDateChange) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.dateData.hashCode()
    // Example: a params hash of 10 and a false flag (Boolean hash 1237) give 31*10 + 1237 = 1547.
    result = 31 * result + this.isFromDepartureDateChange.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalDatePickerFragment(dateData=$dateData, isFromDepartureDateChange=$isFromDepartureDateChange)"
}
