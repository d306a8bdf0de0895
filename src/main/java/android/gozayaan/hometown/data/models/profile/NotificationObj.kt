/*
 * One page of notifications: the total count, the next and previous page references, and the
 * entries found under the results key.
 */
package android.gozayaan.hometown.data.models.profile

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class NotificationObj(
        val count: Int? = null,
        val next: String? = null,
        val previous: String? = null,
        @SerializedName("results") val notificationList: ArrayList<Notification>? = null
) : Serializable
