package android.gozayaan.hometown.data.models.onboarding

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * OnboardingTutorialItem - Data model class for 'OnboardingTutorialItem', containing a list of field within the data model
 */
data class OnboardingTutorialItem(
    @SerializedName("body")
    val body: OnboardingTutorialBody? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("image")
    val image: String? = null,

    @SerializedName("is_active")
    val isActive: Boolean? = null,

    @SerializedName("order")
    val order: Int? = null,

    @SerializedName("region")
    val region: String? = null,

    @SerializedName("title")
    val title: OnboardingTutorialTitle? = null
): Serializable
