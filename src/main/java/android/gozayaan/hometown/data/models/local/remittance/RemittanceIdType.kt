/*
 * Converts ID type labels to API codes and back, and lists both labels with work permit first.
 */
package android.gozayaan.hometown.data.models.local.remittance

object RemittanceIdType {
    const val passport = "Passport Number"
    const val workPermit = "Work Permit"

    val idTypeList = listOf(
        workPermit,
        passport,
    )

    /**
     * Only the exact label "Work Permit" maps to "WEP"; any other string, even an unknown one,
     * becomes "PP".
     */
    fun String.getKycIdTypeForApi() = when (this) {
        "Work Permit" -> "WEP"
        else -> "PP"
    }

    fun String.getKycIdTypeFromApiKey() = when (this) {
        "WEP" -> "Work Permit"
        else -> "Passport Number"
    }

    /**
     * Matches both the label and the API code, so it works on either form.
     */
    fun String.isWorkPermit() = when (this) {
        "Work Permit" -> true
        "WEP" -> true
        else -> false
    }
}
