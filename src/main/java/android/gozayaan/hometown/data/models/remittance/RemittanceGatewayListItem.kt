/*
 * Gson model for one entry in a remittance gateway list. Each JSON key is mapped through
 * SerializedName onto a nullable property, and payment details are nested in a Details object.
 */
package android.gozayaan.hometown.data.models.remittance

import android.gozayaan.hometown.data.models.payment.Details
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable, so Details must also be serializable for a whole item to be serialized.
 */
data class RemittanceGatewayListItem(
    @SerializedName("currency")
    val currency: String?,
    @SerializedName("details")
    val details: Details?,
    @SerializedName("display_rate")
    val displayRate: String?,
    @SerializedName("gateway")
    val gateway: String?,
    @SerializedName("gateway_type")
    val gatewayType: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("index")
    val index: Int?,
    @SerializedName("is_active")
    val isActive: Boolean?,
    @SerializedName("logo")
    val logo: String?,
    @SerializedName("payment_method")
    val paymentMethod: String?,
    @SerializedName("process_type")
    val processType: String?
) : Serializable
