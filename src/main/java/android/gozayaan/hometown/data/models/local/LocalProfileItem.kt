/*
 * Holds display data for one profile row; every field is nullable and defaults to null.
 */
package android.gozayaan.hometown.data.models.local

data class LocalProfileItem(
    val value: String? = null,
    val label: String? = null,
    val startIcon: Int? = null,
    val endIcon: Int? = null,
    val hintValue: String? = null,
    val itemType: LocalProfileItemType? = null
)
