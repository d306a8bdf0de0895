/*
 * Holds an invoice id and two origin flags for a payment proof upload screen, and fromBundle
 * rebuilds them from a Bundle. Each key is read only when it is present; otherwise the constructor
 * default is used, so an empty Bundle equals PaymentProofUploadFragmentArgs().
 */
package android.gozayaan.hometown.views.fragments.payment

import android.os.Bundle
import androidx.navigation.NavArgs

data class PaymentProofUploadFragmentArgs(
    @JvmField val invoiceId: String = "",
    @JvmField val isFromPaynow: Boolean = false,
    @JvmField val isFromRemittance: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentProofUploadFragmentArgs {
            bundle.classLoader = PaymentProofUploadFragmentArgs::class.java.classLoader
            val __invoiceId : String?
            if (bundle.containsKey("invoiceId")) {
                // A present invoiceId key that holds null, or a non-String value, throws
                // IllegalArgumentException, while an absent key falls back to the default.
                __invoiceId = bundle.getString("invoiceId") ?: throw IllegalArgumentException("Argument \"invoiceId\" is marked as non-null but was passed a null value.")
            } else {
                __invoiceId = ""
            }
            val __isFromPaynow : Boolean
            if (bundle.containsKey("isFromPaynow")) {
                // getBoolean returns false for a value of the wrong type, so only a stored true
                // sets the flag; the same holds for isFromRemittance below.
                __isFromPaynow = bundle.getBoolean("isFromPaynow")
            } else {
                __isFromPaynow = false
            }
            val __isFromRemittance : Boolean
            if (bundle.containsKey("isFromRemittance")) {
                __isFromRemittance = bundle.getBoolean("isFromRemittance")
            } else {
                __isFromRemittance = false
            }
            return PaymentProofUploadFragmentArgs(
                __invoiceId,
                __isFromPaynow,
                __isFromRemittance
            )
        }
    }
}
