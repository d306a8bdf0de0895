package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Fare of one passenger type (ADT, CHD, INF) in a search result.
 */
@Keep
data class Passenger(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("quantity")
    val quantity: Int? = null,
    @SerializedName("base_price")
    val basePrice: Double? = null,
    @SerializedName("tax")
    val tax: Double? = null,
    @SerializedName("total_price")
    val totalPrice: Double? = null
) : Serializable
