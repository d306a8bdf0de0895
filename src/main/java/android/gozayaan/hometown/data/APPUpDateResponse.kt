/*
 * Holds the version-check reply, with Gson mapping the JSON "data" array onto appUpdaterList and
 * leaving absent fields null.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.response.AppUpdater
import com.google.gson.annotations.SerializedName

data class APPUpDateResponse(
    @SerializedName("data")
    val appUpdaterList: java.util.ArrayList<AppUpdater>? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
)
