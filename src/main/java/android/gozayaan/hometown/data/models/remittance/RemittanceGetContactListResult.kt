/*
 * Contact list response: entries come from the results key, while meta has no SerializedName and
 * is matched by its own field name.
 */
package android.gozayaan.hometown.data.models.remittance

import android.gozayaan.hometown.data.models.remittance.Meta
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class RemittanceGetContactListResult(
    @SerializedName("results")
    val contactList: ArrayList<RemittanceContactItemResult> = arrayListOf(),
    val meta: Meta? = null,
): Serializable
