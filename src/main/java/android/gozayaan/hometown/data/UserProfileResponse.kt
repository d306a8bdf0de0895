/*
 * Wraps the user profile reply, where Gson fills result from JSON "data" as a User object.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.auth.User
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Code, message and status default to null and keep null when the server omits them.
 */
data class UserProfileResponse (
        @SerializedName("data")
        val result: User? = null,

        val code: Int? = null,
        val message: Any? = null,
        val status: String? = null
) : Serializable
