/*
 * Holds the Bengali and English text of a label; either one is null when the JSON has no value for
 * it.
 */
package android.gozayaan.hometown.data.models.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Label (
    @SerializedName("bn") val bn: String?= null,
    @SerializedName("en") val en: String?= null
): Serializable
