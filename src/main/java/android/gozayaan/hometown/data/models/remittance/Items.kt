/*
 * Pairs a nullable order id with a nullable URL read from JSON; it is Java-serializable.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Items(
    @SerializedName("orderId")
    val orderId: String?,
    @SerializedName("url")
    val url: String?
) : Serializable
