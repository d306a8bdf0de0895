/*
 * Immutable carrier of one remittance contact's bank, wallet and routing details, mapped to JSON
 * keys by @SerializedName and Serializable for passing between Android components.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin emits a no-arg constructor that Gson can use, and
 * keys missing from the JSON stay null.
 */
data class RemittanceContactBody(
    @SerializedName("id")
    val id: String? = null,

    @SerializedName("account")
    val account: String? = null,

    @SerializedName("bank")
    val bank: String? = null,

    @SerializedName("branch")
    val branch: String? = null,

    @SerializedName("gateway")
    val gateway: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("routing")
    val routing: String? = null,

    @SerializedName("wallet")
    val wallet: String? = null,

    @SerializedName("bank_code")
    val bankCode: String? = null,

    @SerializedName("proxy_id")
    val proxyId: String? = null,
) : Serializable
