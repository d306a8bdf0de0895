/*
 * Gson-mapped data with a required search string; result defaults to null, and options defaults to
 * an empty but still nullable list.
 */
package android.gozayaan.hometown.data.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FlightPriceCheckBody (
    @SerializedName("result"  ) var result  : String?           = null,
    @SerializedName("options" ) var options : List<String>?     = arrayListOf(),
    @SerializedName("search" ) var search : String
) : Serializable
