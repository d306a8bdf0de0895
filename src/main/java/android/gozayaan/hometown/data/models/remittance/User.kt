/*
 * Phone and username of a user, as read by Gson.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable so the whole object can go through Java serialization.
 */
data class User(
    @SerializedName("phone")
    val phone: String?,
    @SerializedName("username")
    val username: String?
) : Serializable
