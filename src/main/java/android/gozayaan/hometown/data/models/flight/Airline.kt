/*
 * Carries one airline record from flight data, with each JSON key mapped by Gson to a nullable
 * property.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Keep
data class Airline(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("count")
    val count: Int? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("logo")
    val logo: String? = null,
    @SerializedName("min_price")
    val minPrice: String? = null,
    @SerializedName("name")
    val name: String? = null
): Serializable
