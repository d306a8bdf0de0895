/*
 * Holds an error's code and message typed as Any, so Gson accepts any JSON value; @Keep protects
 * the class from shrinking.
 */
package android.gozayaan.hometown.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class Error(
    @SerializedName("code")
    val code: Any? = null,
    @SerializedName("message")
    val message: Any? = null
) : Serializable
