/*
 * Inner payload of a Nets debit reply: a result, an error and a status flag, each of which may be
 * null.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.data.models.response.payment.NetsDebitResult
import java.io.Serializable

data class NetsDebitResponseData(
    val result: NetsDebitResult? = null,
    val error: Error? = null,
    val status: Boolean? = null
):Serializable
