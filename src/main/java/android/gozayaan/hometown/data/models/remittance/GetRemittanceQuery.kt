/*
 * Paging query: offset and paymentMethod can be reassigned; limit defaults to 10.
 */
package android.gozayaan.hometown.data.models.remittance

data class GetRemittanceQuery(
    var offset: Int,
    val limit: Int = 10,
    var paymentMethod: String,
)
