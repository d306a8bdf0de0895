/*
 * Describes one stored card: bank, expiry, last four digits, issuer short name and token, all
 * declared non-null strings.
 */
package android.gozayaan.hometown.data.models.response.payment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NetsCardInfoItems(
    val bank: String,
    val expiry: String,
    @SerializedName("last_four_digits")
    val lastLourDigits: String,
    @SerializedName("issuer_short_name")
    val bankShortName: String,
    val token: String,
    var muId: String
) : Serializable
