/*
 * Wraps a Nets debit reply, with its JSON "data" object parsed into NetsDebitResponseData beside
 * the code, message and status fields.
 */
package android.gozayaan.hometown.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NetsDebitResponse(
    @SerializedName("data") val data: NetsDebitResponseData? = null,
    val code: Int? = null,
    val message: String? = null,
    val status: String? = null,
): Serializable
