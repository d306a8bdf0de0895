/*
 * Wraps a Nets payment registration reply, with Gson filling data from the JSON "data" key as a
 * NetsPaymentRegistrationResult.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.response.payment.NetsPaymentRegistrationResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property defaults to null, so a reply that lacks any key still decodes.
 */
data class NetsRegistrationResponse(
    @SerializedName("data")
    val data: NetsPaymentRegistrationResult? = null,
    val code: Int? = null,
    val message: String? = null,
    val status: String? = null,
) : Serializable
