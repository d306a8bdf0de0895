package android.gozayaan.hometown.data.models.local

/**
 * What the remittance screens ask the rate for: an amount in the sending currency and, when
 * already chosen, how it is paid and paid out. Null methods are left out of the query.
 */
data class DollarRateQuery(
    val amount: Int = 0,
    val fromCurrency: String = "SGD",
    val toCurrency: String = "BDT",
    val paymentMethod: String? = null,
    val disburseMethod: String? = null
)
