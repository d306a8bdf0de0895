/*
 * Holds one nullable item object under items; it is a single object, not a list.
 */
package android.gozayaan.hometown.data.models.response.payment

import java.io.Serializable

data class CreatePaymentResultData(
    val items: CreatePaymentResultDataItem? = null
) : Serializable
