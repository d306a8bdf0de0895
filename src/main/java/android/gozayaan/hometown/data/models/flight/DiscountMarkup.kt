/*
 * Describes a discount markup. The amount arrives as a string, the maximum amount as an Int, and
 * the markup type as a string.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class DiscountMarkup(
    @SerializedName("markup_amount")
    val markupAmount: String? = null,
    @SerializedName("markup_max_amount")
    val markupMaxAmount: Int? = null,
    @SerializedName("markup_type")
    val markupType: String? = null
) : Serializable
