/*
 * Gson fills this mutable, all-nullable holder from a remittance collection JSON object by
 * matching keys through @SerializedName, and Serializable lets it be passed in an Intent or
 * Bundle.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The collection_id key is read into transactionId, so renaming either the key or the property
 * breaks that mapping.
 */
data class RemittanceCollectionResult(
    @SerializedName("url")
    var url: String? = null,

    @SerializedName("amount")
    var amount: Float? = null,

    @SerializedName("gateway")
    var gateway: String? = null,

    @SerializedName("collection_id")
    var transactionId: String? = null,

    @SerializedName("result")
    var result: String? = null,

    @SerializedName("payment_status")
    var paymentStatus: String? = null,

    @SerializedName("payment_method")
    var paymentMethod: String? = null,

    @SerializedName("request_id")
    var requestId: String? = null
) : Serializable
