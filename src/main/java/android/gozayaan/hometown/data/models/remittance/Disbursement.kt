/*
 * Holds one disbursement record read from JSON, with Gson field names. Every field is a nullable
 * String, including the ids and the timestamps, so any parsing or status checks happen in the code
 * that reads it. It is Serializable, so it can be passed whole between components.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Disbursement(
    @SerializedName("account")
    val account: String?,
    @SerializedName("bank")
    val bank: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("payment_id")
    val paymentId: String?,
    @SerializedName("ref_id")
    val refId: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("updated_at")
    val updatedAt: String?,
    @SerializedName("wallet")
    val wallet: String?,
    @SerializedName("gateway")
    val gateway: String?
) : Serializable
