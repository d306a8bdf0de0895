/*
 * Holds one payment transaction as parsed from JSON by Gson and derives a display label for how it
 * was paid. Every field is nullable and defaults to null, so any key missing from the payload
 * simply stays null. Amounts, rates and balances stay as strings, and nothing here converts them
 * to numbers. The class is Serializable so the whole record can go through Java serialization.
 */
package android.gozayaan.hometown.data.models.ticket

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor. The
 * untyped validator field is filled with whatever structure Gson builds for that JSON value.
 */
data class Transaction(
    @SerializedName("id") val id: String? = null,
    @SerializedName("has_refund_requests") val hasRefundRequests: Boolean? = null,
    @SerializedName("validator") val validator: Any? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("api_version") val apiVersion: Long? = null,
    @SerializedName("trx_id") val trxID: String? = null,
    @SerializedName("payment_id") val paymentID: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("amount") val amount: String? = null,
    @SerializedName("currency_code") val currencyCode: String? = null,
    @SerializedName("currency_rate") val currencyRate: String? = null,
    @SerializedName("payment_method") val paymentMethod: String? = null,
    @SerializedName("trx_category") val trxCategory: String? = null,
    @SerializedName("trx_type") val trxType: String? = null,
    @SerializedName("bin_number") val binNumber: String? = null,
    @SerializedName("store") val store: String? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("wallet_balance") val walletBalance: String? = null,
    @SerializedName("gateway") val gateway: String? = null,
    @SerializedName("gateway_value") val gatewayValue: String? = null,
    @SerializedName("gateway_charge") val gatewayCharge: String? = null,
    @SerializedName("is_hidden") val isHidden: Boolean? = null,
    @SerializedName("remarks") val remarks: String? = null,
    @SerializedName("emi_amount") val emiAmount: String? = null,
    @SerializedName("mfs_wallet") val mfsWallet: String? = null,
    @SerializedName("acc_number") val accNumber: String? = null,
    @SerializedName("doc_url") val docURL: String? = null,
    @SerializedName("doc_url_2") val docURL2: String? = null,
    @SerializedName("doc_url_3") val docURL3: String? = null,
    @SerializedName("owner") val owner: String? = null,
    @SerializedName("order") val order: String? = null,
    @SerializedName("wallet") val wallet: String? = null
) : Serializable {
    // This has no backing field, so Gson neither reads nor writes it, and it is recomputed from
    // gateway on each access.
    val previousPaymentMethod: String?
        get() {
            return when {
                // Matching is exact and case-sensitive, so "checkout" or any unlisted gateway
                // falls through to null.
                gateway == "CHECKOUT" -> "Checkout"
                gateway == "SG_BANK" -> "Bank Transfer"
                // A missing or null gateway is treated as PayNow rather than unknown.
                gateway == null -> "PayNow"
                else -> null
            }
        }
}
