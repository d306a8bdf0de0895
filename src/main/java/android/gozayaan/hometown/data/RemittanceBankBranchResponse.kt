/*
 * Envelope for the bank-branch list. data holds the items, message is Any? so any JSON shape fits,
 * and missing keys stay null.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.remittance.RemittanceBankBranchItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class RemittanceBankBranchResponse(
    @SerializedName("data")
    val data: ArrayList<RemittanceBankBranchItem>? = null,
    val code: Int? = null,
    val message: Any? = null,
    val status: String? = null
): Serializable
