/*
 * Holds one remittance contact read from JSON, using the same keys as RemittanceContactBody; Gson
 * matches by key name, so the different property order has no effect.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Properties are val and default to null, so a contact missing a key such as proxy_id keeps that
 * property null.
 */
data class RemittanceContactItemResult(
    @SerializedName("account")
    val account: String? = null,

    @SerializedName("bank")
    val bank: String? = null,

    @SerializedName("branch")
    val branch: String? = null,

    @SerializedName("gateway")
    val gateway: String? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("routing")
    val routing: String? = null,

    @SerializedName("wallet")
    val wallet: String? = null,

    @SerializedName("proxy_id")
    val proxyId: String? = null,

    @SerializedName("bank_code")
    val bankCode: String? = null,
) : Serializable
