/*
 * Image details for a profile picture, in plain and signed form, as parsed by Gson.
 */
package android.gozayaan.hometown.data.models.profile

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can build this through the no-arg constructor; a missing
 * is_profile_picture then stays false, while an explicit null becomes null.
 */
data class ProfileImageResult(
        @SerializedName("image") val image: String? = null,
        @SerializedName("mime_type") val mimeType: String? = null,
        @SerializedName("is_profile_picture") val isProfilePicture: Boolean? = false,
        @SerializedName("signed_image") val signedImage: String? = null
)
