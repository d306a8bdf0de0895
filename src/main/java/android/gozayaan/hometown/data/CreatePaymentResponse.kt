/*
 * Gson-mapped envelope for a create-payment reply, mapping the JSON "data" object onto
 * createPaymentResponseResult with nullable code, message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CreatePaymentResponse(

    @SerializedName("data")
    val createPaymentResponseResult: CreatePaymentResult? = null,

    val code: Int? = null,

    val message: String? = null,

    val status: String? = null
): Serializable {}
