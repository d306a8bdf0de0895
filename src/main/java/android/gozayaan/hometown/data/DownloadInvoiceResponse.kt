/*
 * Wraps a download-invoice reply: Gson puts the JSON "data" string into result, and every field
 * may be null.
 */
package android.gozayaan.hometown.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DownloadInvoiceResponse(
    @SerializedName("data")
    val result: String? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
