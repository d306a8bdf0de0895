/*
 * Describes a discount read by Gson. Its name, description, promo code, short details and currency
 * are text, and its campaign and markup are nested objects.
 */
package android.gozayaan.hometown.data.models.flight

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * applicableTypes, discountImage and discountUrl are typed Any?, so Gson keeps whatever JSON shape
 * arrives, such as a map, list, string or number (numbers come back as Double). Callers must cast
 * these before use.
 */
@Keep
data class Discount(
    @SerializedName("applicable_types")
    val applicableTypes: Any? = null,
    @SerializedName("currency_code")
    val currencyCode: String? = null,
    @SerializedName("discount_campaign")
    val discountCampaign: DiscountCampaign? = null,
    @SerializedName("discount_description")
    val discountDescription: String? = null,
    @SerializedName("discount_image")
    val discountImage: Any? = null,
    @SerializedName("discount_markup")
    val discountMarkup: DiscountMarkup? = null,
    @SerializedName("discount_name")
    val discountName: String? = null,
    @SerializedName("discount_promo_code")
    val discountPromoCode: String? = null,
    @SerializedName("discount_url")
    val discountUrl: Any? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("short_details")
    val shortDetails: String? = null
) : Serializable
