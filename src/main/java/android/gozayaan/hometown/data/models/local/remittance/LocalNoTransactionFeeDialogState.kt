/*
 * Serializable state holding a last-show date as text and a show count that starts at zero.
 */
package android.gozayaan.hometown.data.models.local.remittance

import java.io.Serializable

data class LocalNoTransactionFeeDialogState(
    var lastShowDate: String?,
    var dayShowCount: Int? = 0,
) : Serializable
