/*
 * Holds one notification as Gson parses it from JSON, with each field taken from the key its
 * annotation names, and is Serializable so it can be passed in a Bundle or Intent.
 */
package android.gozayaan.hometown.data.models.profile

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The annotations sit on the backing fields, where Gson reads them, and id has none, so it maps to
 * the key "id"; the untyped data field receives whatever maps, lists or primitives the JSON holds.
 */
@Keep
data class Notification(
    var id: String? = null,
    @field:SerializedName("created_at") var createdAt: String? = null,
    @field:SerializedName("updated_at") var updatedAt: String? = null,
    @field:SerializedName("status") var status: String? = null,
    @field:SerializedName("reference_id") var referenceId: String? = null,
    @field:SerializedName("title") var title: String? = null,
    @field:SerializedName("message") var message: String? = null,
    @field:SerializedName("url") var url: String? = null,
    @field:SerializedName("img") var image: String? = null,
    @field:SerializedName("data") var data: Any? = null,
    @field:SerializedName("created_by") var createdBy: String? = null,
    @field:SerializedName("notify_type") var notifyType: String? = null,
    @field:SerializedName("receiver") var receiver: ArrayList<String>? = null
) : Serializable
