/*
 * Holds the gateway items read from the JSON key results; built in Kotlin without arguments, the
 * list starts empty.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class RemittanceGatewayListResult(
    @SerializedName("results")
    val gatewayList: ArrayList<RemittanceGatewayListItem> = ArrayList()
) : Serializable
