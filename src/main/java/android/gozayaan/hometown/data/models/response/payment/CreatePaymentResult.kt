/*
 * Holds a create-payment response: an optional error, a status flag and the nested result data,
 * all defaulting to null.
 */
package android.gozayaan.hometown.data.models.response.payment

import android.gozayaan.hometown.data.Error
import java.io.Serializable

data class CreatePaymentResult(
    val error: Error? = null,
    val status: Boolean? = null,
    val result: CreatePaymentResultData? = null
) : Serializable
