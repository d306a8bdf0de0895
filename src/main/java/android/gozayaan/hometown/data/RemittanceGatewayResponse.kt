/*
 * Models a JSON reply whose "data" array becomes a list of RemittanceGatewayListItem, along with
 * code, message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceGatewayListItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson uses. A
 * reply without "data" then leaves an empty list, not null.
 */
data class RemittanceGatewayResponse(
    @SerializedName("data") val data: ArrayList<RemittanceGatewayListItem> = arrayListOf(),
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
