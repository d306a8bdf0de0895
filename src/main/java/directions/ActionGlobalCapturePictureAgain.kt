package directions

import android.gozayaan.hometown.R
import android.os.Bundle
import androidx.navigation.NavDirections

/**
 * Opens the "take the picture again?" dialog for one document. documentType tells which picture
 * (1 work-permit back, 2 work-permit front, 3 passport); the dialog marks the side named by the
 * two flags (neither: the selfie) for a new capture.
 */
data class ActionGlobalCapturePictureAgain(
    val documentType: Int,
    val isFromWorkPermitFront: Boolean,
    val isFromWorkPermitBack: Boolean
) : NavDirections {
    override val actionId: Int = R.id.action_global_capturePictureAgain

    override val arguments: Bundle
        get() = Bundle().apply {
            putInt("documentType", documentType)
            putBoolean("isFromWorkPermitFront", isFromWorkPermitFront)
            putBoolean("isFromWorkPermitBack", isFromWorkPermitBack)
        }
}
