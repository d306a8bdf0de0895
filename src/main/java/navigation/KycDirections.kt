package navigation

import androidx.navigation.NavDirections
import directions.ActionGlobalCapturePictureAgain

/** Directions of the manual KYC screens. */
object KycDirections {
    /** Asks whether to take a work-permit picture again. */
    fun actionToPicturePreview(
        documentType: Int,
        isFromWorkPermitFront: Boolean,
        isFromWorkPermitBack: Boolean
    ): NavDirections = ActionGlobalCapturePictureAgain(documentType, isFromWorkPermitFront, isFromWorkPermitBack)
}
