/*
 * A holiday record mapped by Gson, with every field nullable and null by default.
 */
package android.gozayaan.hometown.data.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson's reflection needs.
 */
@Keep
data class Holiday(
    @SerializedName("date") val date: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("occasion") val occasion: String? = null,
    @SerializedName("region") val region: String? = null,
    @SerializedName("year_dependent") val yearDependent: Boolean? = null
) : Serializable
