/*
 * Gson-mapped envelope for an app status check reply, with the JSON "data" array read into result
 * and every field nullable.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.response.AppStatusCheckResult
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppStatusCheckResponse(

    @SerializedName("data")
    val result: ArrayList<AppStatusCheckResult>? = null,

    val code: Int? = null,

    val message: Any? = null,

    val status: String? = null
): Serializable
