/*
 * Holds a Gson-decoded banner reply: banner items, defaulting to an empty list, plus optional
 * code, message and status.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.home_banner_slider.HomeBannerItem

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HomeBannerSliderResponse(
    @SerializedName("data")
    val data: List<HomeBannerItem> = emptyList(),
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
):Serializable
