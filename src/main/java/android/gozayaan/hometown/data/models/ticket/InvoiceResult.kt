/*
 * Response wrapper carrying an optional url, which may be null.
 */
package android.gozayaan.hometown.data.models.ticket

data class InvoiceResult(
    val url: String?
)
