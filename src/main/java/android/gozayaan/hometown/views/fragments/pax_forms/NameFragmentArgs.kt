/*
 * Reads NameFragmentArgs from a navigation Bundle, using the constructor's default for source when
 * the bundle has no "source" entry.
 */
package android.gozayaan.hometown.views.fragments.pax_forms

import android.os.Bundle
import androidx.navigation.NavArgs
import androidx.privacysandbox.ads.adservices.java.internal.a_2

data class NameFragmentArgs(val source: String = "") : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NameFragmentArgs {
            // A "source" key that is present but holds null throws IllegalArgumentException and
            // does not fall back to the default.
            bundle.run {
                // true when the bundle carries a "source" argument
                return NameFragmentArgs(if (a_2.A(this, "bundle", NameFragmentArgs::class.java, "source"))
                    getString("source") ?: throw IllegalArgumentException("Argument \"source\" is marked as non-null but was passed a null value.")
                else "")
            }

        }
    }
}
