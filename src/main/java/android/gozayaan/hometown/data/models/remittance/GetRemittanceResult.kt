/*
 * Gson parses a list response into this: the JSON "results" array fills gatewayList, and meta
 * stays optional.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName

data class GetRemittanceResult(
    @SerializedName("results") val gatewayList: ArrayList<RemittanceItem> = arrayListOf(),
    val meta: Meta? = null
)
