package android.gozayaan.hometown.data.models.payment

import android.gozayaan.hometown.data.PrefManager
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The default muid is read each time an instance is built without one, so it is null while no user
 * is stored.
 */
data class NetsRegistrationBody(
    // Defaults to the stored user's full contact number with spaces removed
    @SerializedName("muid") val muId: String? = PrefManager.user?.fullContactNumber?.replace(" ", ""),
    val platform: String = "ANDROID",
    @SerializedName("response_text") val responseText: String? = null
) : Serializable
