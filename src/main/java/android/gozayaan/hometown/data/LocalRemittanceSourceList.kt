/*
 * Holds a fixed list of remittance income sources, each built from an English label, a Bengali
 * label and a short code. getSourceListForUi produces display strings in list order. getSourceCode
 * turns a selected string in either language back into its code.
 */
package android.gozayaan.hometown.data

object LocalRemittanceSourceList {
    /**
     * The whole content must equal contentEn or contentBn exactly, including case and spacing.
     * With no match, the result stays an empty string.
     */
    fun getSourceCode(content: String?): String {
        // The last matching entry wins
        var code = ""
        for (item in list) {
            if (item.contentEn == content || item.contentBn == content) {
                code = item.code ?: ""
            }
        }
        return code
    }

    private val source1 =
        RemittanceSource("Divestment - Other Assets", "অন্যান্য সম্পত্তি", "D1")
    private val source2 =
        RemittanceSource("Divestment - Property", "জায়গা সম্পত্তি ", "D2")
    private val source3 =
        RemittanceSource("Divestment - Shares, Other securities", "শেয়ার বাজার ও অন্যান্য", "D3")
    private val source4 =
        RemittanceSource("Income - Business Income", "ব্যবসায়িক আয়", "I1")
    private val source5 =
        RemittanceSource("Income - Employment Income, Allowances", "কর্মসংস্থান আয় ,ভাতা", "I2")
    private val source6 =
        RemittanceSource("Income - Interest, Dividend Income", "সুদ হতে আয়", "I3")
    private val source7 =
        RemittanceSource("Income - Rental, Leasing Income", "বাড়িভাড়া বা লীজ জাতীয় আয়", "I4")
    private val source8 =
        RemittanceSource(
            "Others - Insurance Claims, Compensation",
            "ইন্সুরেন্সের দাবি কিংবা ক্ষতিপূরণ",
            "O1"
        )
    private val source9 =
        RemittanceSource(
            "Others - Financial Support from Children, Parent, Spouse",
            "সন্তান , পিতামাতা কিংবা স্ত্রী থেকে পাওয়া আয়",
            "O2"
        )
    private val source10 = RemittanceSource("Others Loans", "লোন", "O3")
    private val source11 =
        RemittanceSource("Others - Retirement Fund", "রিটায়ারমেন্ট তহবিল", "O4")

    /**
     * source5 is listed first, so the employment-income entry heads the UI list. The rest follow
     * in D1, D2, D3, I1, I3, I4, O1, O2, O3, O4 order.
     */
    private val list = arrayListOf(
        source5,
        source1,
        source2,
        source3,
        source4,
        source6,
        source7,
        source8,
        source9,
        source10,
        source11
    )

    /**
     * Gives callers the backing list object itself, so changing it also changes what getSourceCode
     * and getSourceListForUi see.
     */
    fun getSourceList(): ArrayList<RemittanceSource> {
        return list
    }

    /**
     * A null source becomes an empty string, so the result has the same length and order as the
     * list and index positions line up with getSourceList.
     */
    fun getSourceListForUi(): ArrayList<String> {
        val reasons = arrayListOf<String>()
        for (item in list) {
            reasons.add(item.source ?: "")
        }
        return reasons
    }
}
