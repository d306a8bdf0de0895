/*
 * Selectable remittance source holding two text variants and a code.
 */
package android.gozayaan.hometown.data

import java.io.Serializable

data class RemittanceSource(
    val contentEn: String? = null,
    val contentBn: String? = null,
    val code: String? = null
) : Serializable {
    val source: String?
        get() {
            // Read fresh on every access; only "en" selects contentEn, anything else, including
            // null, selects contentBn.
            return if (PrefManager.getLanguage() == "en")
                contentEn
            else
                contentBn
        }
}
