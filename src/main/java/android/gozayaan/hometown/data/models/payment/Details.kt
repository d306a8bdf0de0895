/*
 * Detail block for a payment gateway, parsed from JSON: a code, a bilingual Label, a type, and
 * optional PayNow QR code and bank-transfer account fields.
 */
package android.gozayaan.hometown.data.models.payment

import android.gozayaan.hometown.data.PrefManager
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Details (
    @SerializedName("code") val code: String?,
    @SerializedName("label") val label: Label,
    @SerializedName("qr_code") val payNowQrCode: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("bank_logo") val bankTransferBankLogo: String?,
    @SerializedName("bank_name") val bankTransferBankName: String?,
    @SerializedName("bank_ac_num") val bankTransferBankAccountNumber: String?,
    @SerializedName("bank_ac_name") val bankTransferBankAccountName: String?
): Serializable {
    // Label text in the app's current language
    fun getLabel(): String {
        // Uses bn only when the language is exactly "bn" and en otherwise. If the chosen text is
        // null, toString() returns the string "null" instead of failing.
        return (if (PrefManager.language == "bn") label.bn else label.en).toString()
    }
}
