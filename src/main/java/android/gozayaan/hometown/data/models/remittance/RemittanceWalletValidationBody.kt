/*
 * Request body for a wallet check, with JSON keys in snake_case set by Gson annotations.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

/**
 * Constructed in Kotlin, country_code defaults to "880", while gateway and wallet number default
 * to null.
 */
data class RemittanceWalletValidationBody(
    @SerializedName("country_code")
    val countryCode: String? = "880",
    @SerializedName("gateway")
    val gateway: String? = null,
    @SerializedName("wallet_number")
    val walletNumber: String? = null
)
