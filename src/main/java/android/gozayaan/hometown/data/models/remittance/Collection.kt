package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The payment collected for a remittance: its gateway, amount and status.
 */
data class Collection(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("gateway")
    val gateway: String? = null,
    @SerializedName("amount")
    val amount: Double? = null,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("payment_method")
    val paymentMethod: String? = null
) : Serializable
