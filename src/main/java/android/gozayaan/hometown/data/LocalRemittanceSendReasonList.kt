/*
 * Holds a fixed list of remittance send reasons, each built from an English label, a Bengali label
 * and a short code. getReasonListForUi turns the list into display strings in list order.
 * getReasonCode maps a chosen string back to its code by comparing it with both language fields.
 */
package android.gozayaan.hometown.data

object LocalRemittanceSendReasonList {
    /**
     * Matching uses == on whole strings, so it is exact and case-sensitive. No match gives an
     * empty string, and so does a matching entry whose code is null.
     */
    fun getReasonCode(content: String?): String {
        // The last matching entry wins
        var code = ""
        for (item in list) {
            if (item.contentEn == content || item.contentBn == content) {
                code = item.code ?: ""
            }
        }
        return code
    }

    private val reason1 =
        RemittanceSendReason("Business - Supplier Payments", "ব্যবসায়িক খরচ", "BIZ")
    private val reason2 = RemittanceSendReason("Donations", "দান", "DON")
    private val reason3 = RemittanceSendReason("Education Expenses", "পড়ালেখার খরচ", "EDU")
    private val reason4 =
        RemittanceSendReason("Family Expenses / Support", "পরিবারের খরচ", "FAM")
    private val reason5 = RemittanceSendReason("Personal Gifts", "ব্যক্তিগত উপহার", "GIF")
    private val reason6 = RemittanceSendReason("Investments", "বিনিয়োগ", "INV")
    private val reason7 =
        RemittanceSendReason("Loan / Mortgage Repayments", "ঋণ বা বন্ধকজাতীয় খরচ", "LON")
    private val reason8 =
        RemittanceSendReason("Medical Fees / Insurance Premiums", "চিকিৎসার খরচ", "MED")
    private val reason9 =
        RemittanceSendReason("Pension Funds / Savings", "পেনশন ভাতা", "PEN")
    private val reason10 =
        RemittanceSendReason("Payment for Goods and Services\n", "কেনাকাটার যাবতীয় খরচ", "PGS")
    private val reason11 = RemittanceSendReason("Salary Payment", "বেতনের খরচ", "SAL")
    private val reason12 =
        RemittanceSendReason("Holiday / Travel Expenses", "ভ্রমণ খরচ", "BIZ")

    /**
     * The order of this list, not the reasonN numbering, sets the UI order: the family-expenses
     * entry comes first and the travel entry sits sixth.
     */
    private val list = arrayListOf<RemittanceSendReason>(
        reason4,
        reason1,
        reason2,
        reason3,
        reason5,
        reason12,
        reason6,
        reason7,
        reason8,
        reason9,
        reason10,
        reason11
    )

    /**
     * Returns the shared list itself, not a copy, so any change a caller makes affects every later
     * code lookup and UI list.
     */
    fun getReasonList(): ArrayList<RemittanceSendReason> {
        return list
    }

    /**
     * A null reason becomes an empty string, so the result keeps the same length and order as the
     * list and an index can pick the matching entry.
     */
    fun getReasonListForUi(): ArrayList<String> {
        val reasons = arrayListOf<String>()
        for (item in list) {
            reasons.add(item.reason ?: "")
        }
        return reasons
    }
}
