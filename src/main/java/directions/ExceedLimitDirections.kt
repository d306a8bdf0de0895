package directions

import androidx.navigation.NavDirections

/** Directions of the exceed-limit (policy request) screens. */
object ExceedLimitDirections {
    /** Asks whether to take the passport-selfie or work-permit picture again. */
    fun actionCreatePassportSelfie(
        documentType: Int,
        isFromWorkPermitFront: Boolean,
        isFromWorkPermitBack: Boolean
    ): NavDirections = ActionGlobalCapturePictureAgain(documentType, isFromWorkPermitFront, isFromWorkPermitBack)
}
