package android.gozayaan.hometown.data.models.profile

import com.google.gson.annotations.SerializedName

/**
 * The PATCH body that sets the user's profile picture to an uploaded image.
 */
data class UploadProfileImageBody(
    @SerializedName("profile_picture")
    val image: String? = null
)
