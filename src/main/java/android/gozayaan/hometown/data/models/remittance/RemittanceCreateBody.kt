/*
 * Request body for creating a remittance, turned into JSON by Gson. Each property maps to a
 * snake_case key through SerializedName. Every field is nullable and defaults to null, so callers
 * set only the fields they have.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin name remittanceSource is sent under the key source_of_funds. Amount types differ:
 * disburseAmount is a String, fees and fromAmount are Int, and payableAmount is a Float.
 */
data class RemittanceCreateBody(
    @SerializedName("collection_gateway")
    val collectionGateway: String? = null,
    @SerializedName("contact_id")
    val contactId: String? = null,
    @SerializedName("disburse_amount")
    val disburseAmount: String? = null,
    @SerializedName("disburse_gateway")
    val disburseGateway: String? = null,
    @SerializedName("fees")
    val fees: Int? = null,
    @SerializedName("from_amount")
    val fromAmount: Int? = null,
    @SerializedName("from_currency")
    val fromCurrency: String? = null,
    @SerializedName("request_id")
    val requestId: String? = null,
    @SerializedName("to_currency")
    val toCurrency: String? = null,
    @SerializedName("user_remarks")
    val userRemarks: String? = null,
    @SerializedName("source_of_funds")
    val remittanceSource: String? = null,
    @SerializedName("payable_amount")
    val payableAmount: Float? = null,
    @SerializedName("discount_id")
    val discountId: String? = null
)
