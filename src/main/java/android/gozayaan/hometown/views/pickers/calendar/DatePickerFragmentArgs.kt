/*
 * Rebuilds the date picker's two navigation arguments from a Bundle. dateData is required and must
 * be non-null, or fromBundle throws. isFromDepartureDateChange falls back to false when it is
 * absent.
 */
package android.gozayaan.hometown.views.pickers.calendar

import android.gozayaan.hometown.views.pickers.model.DatePickerParams
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

data class DatePickerFragmentArgs(
    val dateData: DatePickerParams,
    val isFromDepartureDateChange: Boolean
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DatePickerFragmentArgs {
            // Set before any read so that unparcelling dateData can find the app's own classes,
            // not only the framework's.
            bundle.setClassLoader(DatePickerFragmentArgs::class.java.classLoader)
            val __dateData: DatePickerParams
            if (bundle.containsKey("dateData")) {
                // Throws UnsupportedOperationException when DatePickerParams is neither Parcelable
                // nor Serializable, because a bundle value of that type could not be read back.
                if (Parcelable::class.java.isAssignableFrom(DatePickerParams::class.java) ||
                    Serializable::class.java.isAssignableFrom(DatePickerParams::class.java)
                ) {
                    __dateData = bundle.get("dateData") as DatePickerParams?
                        ?: throw IllegalArgumentException("Argument \"dateData\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(
                        DatePickerParams::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"dateData\" is missing and does not have an android:defaultValue")
            }

            // Only the key's presence is checked, so a bundle holding false and a bundle missing
            // the key give the same result.
            val __isFromDepartureDateChange: Boolean = if (bundle.containsKey("isFromDepartureDateChange")) {
                bundle.getBoolean("isFromDepartureDateChange")
            } else {
                false
            }

            return DatePickerFragmentArgs(__dateData, __isFromDepartureDateChange)
        }
    }
}
