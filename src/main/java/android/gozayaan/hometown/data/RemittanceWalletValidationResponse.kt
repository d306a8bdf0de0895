/*
 * Wraps a wallet validation reply, mapping the JSON "data" key to a
 * RemittanceWalletValidationResult; code, message and status keep their property names.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceWalletValidationResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of this class also serializes the nested result, which must itself be
 * Serializable.
 */
data class RemittanceWalletValidationResponse (
        @SerializedName("data")
        val data: RemittanceWalletValidationResult? = null,
        val code: Int? = null,
        val message: Any? = null,
        val status: String? = null
) : Serializable
