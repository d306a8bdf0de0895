/*
 * Envelope for the add-contact reply; every field is nullable and defaults to null, so missing
 * JSON keys leave nulls.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceContactItemResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RemittanceAddContactResponse(
    @SerializedName("data")
    val `data`: RemittanceContactItemResult? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
): Serializable
