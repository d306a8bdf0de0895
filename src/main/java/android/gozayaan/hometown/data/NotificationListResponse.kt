/*
 * Wraps the notification list reply, whose JSON "data" object becomes result as a
 * NotificationResult.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.profile.NotificationResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * message is typed Any?, so Gson keeps whatever JSON value arrives, whether a string, number, map
 * or list.
 */
data class NotificationListResponse(
    @SerializedName("data")
    val result: NotificationResult? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
