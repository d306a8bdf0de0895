package android.gozayaan.hometown.data.models.onboarding

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * OnboardingTutorialBody - Data model class for 'OnboardingTutorialBody', containing a list of field within the data model
 */
data class OnboardingTutorialBody(
    @SerializedName("bn")
    val bn: String? = null,

    @SerializedName("en")
    val en: String? = null
): Serializable
