package android.gozayaan.hometown.views.fragments

import android.app.Activity
import android.database.Cursor
import android.net.Uri

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import java.io.File

/**
 * branch selects how result is read. 0 expects an ActivityResult from an activity launch, any
 * other value a nullable Uri from a content picker.
 */
class ProfileImageResultCallback(
    private val fragment: ProfileFragment,
    private val branch: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        when (branch) {
            0 -> {
                result as ActivityResult
                if (result.resultCode == Activity.RESULT_OK) {
                    val data: Uri? = result.data?.data
                    val path: String? = data!!.path
                    fragment.pictureLoaded = true
                    fragment.loadProfilePicture(null, false)
                    fragment.mainViewModel.imagePath.value = path
                }
            }
            else -> {
                val uri = result as Uri?
                if (uri != null) {
                    // Resolve the picked content URI to a file path through its "_data" column
                    val projection = arrayOf("_data")
                    val cursor: Cursor? = fragment.requireContext().contentResolver
                        .query(uri, projection, null, null, null)
                    val path: String?
                    if (cursor == null || cursor.getColumnIndex("_data") < 0) {
                        // Picker and file URIs have no "_data" column: the picture is copied into
                        // the cache and uploaded from there.
                        cursor?.close()
                        path = copyToCache(uri)
                    } else {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the provider
                        // returns no "_data" column.
                        val columnIndex = cursor.getColumnIndexOrThrow("_data")
                        val filePath: String? =
                            if (cursor.moveToFirst()) cursor.getString(columnIndex) else null
                        path = filePath
                        cursor.close()
                    }
                    // Both branches finish the same way. The picture is marked loaded and the path
                    // is published; it is null when the picture could not be read.
                    fragment.pictureLoaded = true
                    fragment.loadProfilePicture(null, false)
                    fragment.mainViewModel.imagePath.value = path
                }
            }
        }
    }

    private fun copyToCache(uri: Uri): String? = runCatching {
        val file = File(fragment.requireContext().cacheDir, "profile_picture.jpg")
        fragment.requireContext().contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        file.path
    }.getOrNull()
}
