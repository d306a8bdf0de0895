/*
 * Carries the created payment's url, orderId and invoice id, each a nullable string.
 */
package android.gozayaan.hometown.data.models.response.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreatePaymentResultDataItem(
    val url: String? = null,
    val orderId: String? = null,
    @SerializedName("invoice_id")
    val invoiceId: String?
) : Serializable
