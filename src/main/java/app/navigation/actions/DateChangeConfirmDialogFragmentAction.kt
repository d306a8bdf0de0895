/*
 * Describes a navigation step to the date change confirmation dialog, carrying the FragmentOrigin
 * that opened it. The arguments getter stores that origin under the key "source", choosing
 * Parcelable or Serializable storage from FragmentOrigin's type. Equality and hash depend only on
 * that origin.
 */
package app.navigation.actions

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.FragmentOrigin
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable

class DateChangeConfirmDialogFragmentAction(
    val source: FragmentOrigin
) : NavDirections {
  public override val actionId: Int = R.id.actionGlobalToDateChangeConfirmDialogFragment

  public override val arguments: Bundle
    @SuppressWarnings("CheckResult")
    get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(FragmentOrigin::class.java)) {
        result.putParcelable("source", this.source as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(FragmentOrigin::class.java)) {
        result.putSerializable("source", this.source as Serializable)
      } else {
        // Reached only when FragmentOrigin implements neither interface. The exception is then
        // thrown on every read of arguments, not at construction.
        throw UnsupportedOperationException(FragmentOrigin::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

  public override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DateChangeConfirmDialogFragmentAction) return false
    if (this.source != other.source) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = this.source.hashCode()
    return result
  }

  public override fun toString(): String =
      "ActionGlobalToDateChangeConfirmDialogFragment(source=$source)"
}
