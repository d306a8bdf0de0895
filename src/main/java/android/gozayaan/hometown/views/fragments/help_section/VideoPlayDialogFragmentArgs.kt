/*
 * Holds the two required string arguments of the video dialog and builds them from a navigation
 * Bundle, rejecting any argument that is absent or null.
 */
package android.gozayaan.hometown.views.fragments.help_section

import android.os.Bundle
import androidx.navigation.NavArgs

data class VideoPlayDialogFragmentArgs(
    val videoId: String,
    val videoTitle: String,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VideoPlayDialogFragmentArgs {
            // The class loader is set before any value is read, so the bundle's contents are
            // resolved with this class's loader.
            bundle.classLoader = VideoPlayDialogFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("videoId")) {
                throw IllegalArgumentException("Required argument \"videoId\" is missing and does not have an android:defaultValue")
            }
            val videoId = bundle.getString("videoId")
                ?: throw IllegalArgumentException("Argument \"videoId\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("videoTitle")) {
                throw IllegalArgumentException("Required argument \"videoTitle\" is missing and does not have an android:defaultValue")
            }
            val videoTitle = bundle.getString("videoTitle")
                ?: throw IllegalArgumentException("Argument \"videoTitle\" is marked as non-null but was passed a null value.")
            return VideoPlayDialogFragmentArgs(
                videoId = videoId,
                videoTitle = videoTitle,
                )
        }
    }
}
