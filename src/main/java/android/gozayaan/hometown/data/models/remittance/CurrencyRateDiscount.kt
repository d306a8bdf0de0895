package android.gozayaan.hometown.data.models.remittance

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A discount offered on a quote. With applyOnFees it reduces the fee: by displayRate itself when
 * the markup is flat, else by displayRate percent.
 */
data class CurrencyRateDiscount(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("apply_on_fees")
    val applyOnFees: Boolean? = null,
    @SerializedName("markup_rate")
    val markupRate: MarkupRate? = null,
    /** The no-fee offer's banner, in English and in Bangla (shown by the no-fee dialog). */
    @SerializedName("banner_url_en")
    val bannerUrlEn: String? = null,
    @SerializedName("banner_url_bd")
    val bannerUrlBd: String? = null
) : Serializable {
    data class MarkupRate(
        @SerializedName("is_flat")
        val isFlat: Boolean? = null,
        @SerializedName("display_rate")
        val displayRate: Float? = null
    ) : Serializable
}
