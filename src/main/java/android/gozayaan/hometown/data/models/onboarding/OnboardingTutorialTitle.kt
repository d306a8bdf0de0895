package android.gozayaan.hometown.data.models.onboarding

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * OnboardingTutorialTitle - Data model class for 'OnboardingTutorialTitle', containing a list of field within the data model
 */
data class OnboardingTutorialTitle(
    @SerializedName("bn")
    val bn: String? = null,

    @SerializedName("en")
    val en: String? = null
): Serializable
