/*
 * Carrier details mapped by Gson through the SerializedName keys; every field may be null and
 * defaults to null.
 */
package android.gozayaan.hometown.data.flight.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BaggageCarrier(
    @SerializedName("code") val code: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("logo") val logo: String? = null,
    @SerializedName("name") val name: String? = null
) : Serializable
