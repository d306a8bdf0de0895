/*
 * Passes a picked payment-proof file to PaymentProofUploadFragment.saveProofUrl. With caseId 0 it
 * expects a bare Uri and resolves it with getFilePathFromUri. Any other caseId expects an
 * ActivityResult and uses the Uri's raw path, and only when resultCode is RESULT_OK.
 */
package app.payment

import android.app.Activity.RESULT_OK
import android.gozayaan.hometown.utils.getFilePathFromUri
import android.gozayaan.hometown.views.fragments.payment.PaymentProofUploadFragment
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class PaymentProofResultCallback(
    private val fragment: PaymentProofUploadFragment,
    private val caseId: Int
) : ActivityResultCallback<Any?> {
    override fun onActivityResult(dataSnapshot: Any?) {
        when (caseId) {
            0 -> {
                val uri = dataSnapshot as? Uri
                uri?.let {
                    val filePath = it.getFilePathFromUri(fragment.requireContext())
                    fragment.saveProofUrl(filePath)
                }
            }
            else -> {
                // This is a hard cast: a snapshot that is not an ActivityResult throws
                // ClassCastException.
                val rlt = dataSnapshot as ActivityResult
                if (rlt.resultCode == RESULT_OK) {
                    val uri = rlt.data?.data
                    uri?.let { fragment.saveProofUrl(it.path) }
                }
            }
        }
    }
}
