/*
 * Gson-mapped envelope for a bank transfer payment reply; the JSON "data" object is read into
 * bankTransferResponseResult as a CreatePaymentResult.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.response.payment.CreatePaymentResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BankTransferPaymentResponse(

    @SerializedName("data")
    val bankTransferResponseResult: CreatePaymentResult? = null,

    val code: Int? = null,

    val message: String? = null,

    val status: String? = null
): Serializable {}
