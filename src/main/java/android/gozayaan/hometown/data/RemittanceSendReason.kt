/*
 * Selectable send reason holding two text variants and a code.
 */
package android.gozayaan.hometown.data

import java.io.Serializable

data class RemittanceSendReason(
    val contentEn: String? = null,
    val contentBn: String? = null,
    val code: String? = null
) : Serializable {
    val reason: String?
        get() {
            // Computed on each read, so a language change takes effect; any value other than "en",
            // null included, yields contentBn.
            return if (PrefManager.getLanguage() == "en")
                contentEn
            else
                contentBn
        }
}
