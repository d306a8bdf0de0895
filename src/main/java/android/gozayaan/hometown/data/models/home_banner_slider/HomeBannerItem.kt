package android.gozayaan.hometown.data.models.home_banner_slider

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One slide of the home banner slider: its image, the HTML shown on its details screen, and its
 * place in the slider.
 */
data class HomeBannerItem(
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("details")
    val details: String? = null,
    @SerializedName("order")
    val order: Int? = null
) : Serializable
