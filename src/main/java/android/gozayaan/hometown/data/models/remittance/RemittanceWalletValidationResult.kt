/*
 * Reply to a wallet check, mapped by Gson from snake_case JSON keys into nullable strings.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so any key missing from the JSON leaves that property null.
 */
data class RemittanceWalletValidationResult(
    @SerializedName("id")
    val id: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("proxy_id")
    val proxyId: String?,
    @SerializedName("wallet_name")
    val walletName: String?,
    @SerializedName("wallet_no")
    val walletNo: String?
)
