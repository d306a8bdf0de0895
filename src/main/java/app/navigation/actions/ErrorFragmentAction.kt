/*
 * Describes a navigation step to the error screen, carrying where the error came from and which
 * kind of error it is. The arguments getter stores each value by whichever of Parcelable or
 * Serializable its type implements, writing errorType first and then source. Equality and hashing
 * use both values.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.ErrorFragmentOrigin
import android.gozayaan.hometown.data.models.local.ErrorFragmentType
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable

class ErrorFragmentAction(
    val source: ErrorFragmentOrigin,
    val errorType: ErrorFragmentType
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalToErrorFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      // Bundle keys are independent, so writing errorType before source does not change what is
      // read back. Only the key strings matter.
      if (Parcelable::class.java.isAssignableFrom(ErrorFragmentType::class.java)) {
        result.putParcelable("errorType", this.errorType as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ErrorFragmentType::class.java)) {
        result.putSerializable("errorType", this.errorType as Serializable)
      } else {
        throw UnsupportedOperationException(ErrorFragmentType::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      if (Parcelable::class.java.isAssignableFrom(ErrorFragmentOrigin::class.java)) {
        result.putParcelable("source", this.source as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(ErrorFragmentOrigin::class.java)) {
        result.putSerializable("source", this.source as Serializable)
      } else {
        // If ErrorFragmentOrigin supports neither interface, this throw happens after errorType
        // was already written, and that partly filled Bundle is never returned.
        throw UnsupportedOperationException(ErrorFragmentOrigin::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ErrorFragmentAction) return false
    if (this.errorType != other.errorType) return false
    if (this.source != other.source) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.errorType.hashCode()
    // The constructor lists source first, but hashing starts from errorType. With an errorType
    // hash of 4 and a source hash of 5, the result is 31*4 + 5 = 129, not 31*5 + 4 = 159.
    result = 31 * result + this.source.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalToErrorFragment(errorType=$errorType, source=$source)"
}
