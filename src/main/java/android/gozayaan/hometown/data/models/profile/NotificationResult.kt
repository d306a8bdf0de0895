/*
 * Outer response wrapper whose results key holds a NotificationObj, which has its own results key
 * for the list, next to limit and offset.
 */
package android.gozayaan.hometown.data.models.profile

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class NotificationResult(
        val limit: Int? = null,
        val offset: Int? = null,
        @SerializedName("results") val notificationObj: NotificationObj? = null
) : Serializable
