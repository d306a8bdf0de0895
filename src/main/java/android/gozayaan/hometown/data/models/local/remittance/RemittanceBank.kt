/*
 * Serializable bank entry with an English name, a second name and an option.
 */
package android.gozayaan.hometown.data.models.local.remittance

import android.gozayaan.hometown.data.PrefManager
import java.io.Serializable

data class RemittanceBank(
    val bankEnName: String? = null,
    val bankBnName: String? = null,
    val bankOption: RemittanceBankOption? = null,
) : Serializable {
    /**
     * Returns bankEnName only when the stored language is exactly "en"; any other value yields
     * bankBnName, which may be null.
     */
    fun getBankName() = if (PrefManager.getLanguage() == "en") bankEnName else bankBnName
}
