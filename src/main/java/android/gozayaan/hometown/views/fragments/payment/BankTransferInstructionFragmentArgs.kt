/*
 * Rebuilds this fragment's arguments from a navigation Bundle. A string argument becomes empty
 * when its key is absent, but a key that is present with a null value causes an
 * IllegalArgumentException. The flag is true only when its key exists and holds true.
 */
package android.gozayaan.hometown.views.fragments.payment

import android.os.Bundle
import androidx.navigation.NavArgs

data class BankTransferInstructionFragmentArgs(
    val bookingId: String = "",
    val invoiceId: String = "",
    val isFromRemittance: Boolean = false
) : NavArgs {
    @Suppress("CanBeVal", "LocalVariableName")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BankTransferInstructionFragmentArgs {
            // The class loader is set before any read, so bundle values are unparcelled with this
            // class's loader.
            bundle.classLoader = BankTransferInstructionFragmentArgs::class.java.classLoader
            val __bookingId: String?
            if (bundle.containsKey("bookingId")) {
                __bookingId = bundle.getString("bookingId")
                // For example, a bundle with bookingId mapped to null fails here, while a bundle
                // with no bookingId key yields an empty string.
                if (__bookingId == null) {
                    throw IllegalArgumentException("Argument \"bookingId\" is marked as non-null but was passed a null value.")
                }
            } else {
                __bookingId = ""
            }
            val __invoiceId: String?
            if (bundle.containsKey("invoiceId")) {
                __invoiceId = bundle.getString("invoiceId")
                if (__invoiceId == null) {
                    throw IllegalArgumentException("Argument \"invoiceId\" is marked as non-null but was passed a null value.")
                }
            } else {
                __invoiceId = ""
            }
            // A bundle holding isFromRemittance = true yields true; one lacking the key, or
            // holding false, yields false.
            val __isFromRemittance = bundle.containsKey("isFromRemittance") && bundle.getBoolean("isFromRemittance")

            // Arguments are positional, so their order must follow the constructor: bookingId,
            // invoiceId, isFromRemittance.
            return BankTransferInstructionFragmentArgs(__bookingId, __invoiceId ,__isFromRemittance)
        }
    }
}
