/*
 * Holds the result of a policy update, with Gson mapping snake_case JSON keys to nullable
 * properties, so any field, including the nested agent and user, may be absent; it is Serializable
 * so it can be passed as a single object.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PolicyUpdateResult(
    @SerializedName("agent")
    val agent: Agent?,
    @SerializedName("agent_id")
    val agentId: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("id_front_url")
    val idFrontUrl: String?,
    @SerializedName("photo_url")
    val photoUrl: String?,
    @SerializedName("reason")
    val reason: String?,
    @SerializedName("remarks")
    val remarks: String?,
    @SerializedName("remit_id")
    val remitId: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("user")
    val user: User?,
    @SerializedName("user_id")
    val userId: String?
) : Serializable
