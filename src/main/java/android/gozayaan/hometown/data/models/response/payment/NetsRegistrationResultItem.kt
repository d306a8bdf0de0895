/*
 * Serializable holder for a gateway's card registration reply; session is untyped.
 */
package android.gozayaan.hometown.data.models.response.payment

import java.io.Serializable

data class NetsRegistrationResultItem(
    val gateway: String,
    val items: NetsCardInfoItems,
    val result: String,
    val session: Any
):Serializable
