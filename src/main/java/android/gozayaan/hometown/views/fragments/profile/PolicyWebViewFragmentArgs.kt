package android.gozayaan.hometown.views.fragments.profile

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments for PolicyWebViewFragment: the page title and its URL. Both are required and must not
 * be null.
 */
data class PolicyWebViewFragmentArgs(
    val title: String,
    val url: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PolicyWebViewFragmentArgs {
            bundle.classLoader = PolicyWebViewFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("title")) {
                throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
            }
            val title = bundle.getString("title")
                ?: throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("url")) {
                throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            }
            val url = bundle.getString("url")
                ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
            return PolicyWebViewFragmentArgs(title = title, url = url)
        }
    }
}
