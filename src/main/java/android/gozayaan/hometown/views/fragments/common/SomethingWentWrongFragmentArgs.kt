/*
 * Rebuilds the navigation arguments for this screen from a Bundle; they hold one source string.
 */
package android.gozayaan.hometown.views.fragments.common

import android.os.Bundle
import androidx.navigation.NavArgs

data class SomethingWentWrongFragmentArgs(val source: String) : NavArgs {

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle) : SomethingWentWrongFragmentArgs {
            // Sets the class loader on the bundle before any value is read from it.
            bundle.classLoader = SomethingWentWrongFragmentArgs::class.java.classLoader

            return SomethingWentWrongFragmentArgs(
                    source = if (bundle.containsKey("source")) {
                        bundle.getString("source") ?: throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.")
                    } else {
                        "null"
                    }
            )

        }
    }
}
