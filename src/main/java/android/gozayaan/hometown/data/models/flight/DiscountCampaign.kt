/*
 * Holds a campaign code and a campaign URL typed Any?, which stays in whatever JSON form Gson
 * parsed.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class DiscountCampaign(
    @SerializedName("campaign_code")
    val campaignCode: String? = null,
    @SerializedName("campaign_url")
    val campaignUrl: Any? = null
) : Serializable
