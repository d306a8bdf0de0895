/*
 * Gson request body for an exceeded-limit policy update; every field defaults to null, so callers
 * can set only some of them.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

data class RemittanceExceedLimitPolicyUpdateBody(
    @SerializedName("id_front_url")
    val idFrontUrl: String? = null,
    @SerializedName("photo_url")
    val photoUrl: String? = null,
    @SerializedName("reason")
    val reason: String? = null,
    @SerializedName("remit_id")
    val remitId: String? = null
)
