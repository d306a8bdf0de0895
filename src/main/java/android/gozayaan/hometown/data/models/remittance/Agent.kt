package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The staff member who handles a policy request.
 */
data class Agent(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null
) : Serializable
