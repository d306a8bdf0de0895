/*
 * Wraps the reply that lists onboarding tutorial items, taken from the JSON "data" array.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.onboarding.OnboardingTutorialItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * data defaults to an empty list, so a reply with no "data" key gives no items and not null.
 */
data class OnboardingTutorialResponse(
    @SerializedName("data") val data: List<OnboardingTutorialItem> = listOf(),
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
) : Serializable
