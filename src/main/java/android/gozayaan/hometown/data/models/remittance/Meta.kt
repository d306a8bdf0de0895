/*
 * Holds paging values from JSON; the key count fills total, and missing limit or offset stay null.
 */
package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Meta(
    @SerializedName("limit")
    val limit: Int? = null,
    @SerializedName("offset")
    val offset: Int? = null,
    @SerializedName("count")
    val total: Int? = 0,
) : Serializable
