/*
 * Holds the server's logout reply as Gson decodes it, keeping the JSON "data" payload untyped as
 * result.
 */
package android.gozayaan.hometown.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LogoutResponse(
    @SerializedName("data") val result: Any? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
): Serializable
