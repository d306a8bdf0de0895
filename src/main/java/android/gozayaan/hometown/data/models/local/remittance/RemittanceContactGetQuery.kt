/*
 * Contact query parameters kept as strings, defaulting to offset "0", limit "3", recent "true" and
 * no gateway.
 */
package android.gozayaan.hometown.data.models.local.remittance

data class RemittanceContactGetQuery(
    var offset: String? = "0",
    var limit: String? = "3",
    var recent: String? = "true",
    var gateway: String? = null,
)
