/*
 * Wraps a NETS payment registration response: the registration item, an optional error and a
 * status flag, all defaulting to null.
 */
package android.gozayaan.hometown.data.models.response.payment

import android.gozayaan.hometown.data.Error
import java.io.Serializable

data class NetsPaymentRegistrationResult(
    val result: NetsRegistrationResultItem? = null,
    val error: Error? = null,
    val status: Boolean? = null
) : Serializable
