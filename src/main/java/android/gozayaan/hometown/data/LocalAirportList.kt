/*
 * Holds a fixed, in-memory catalogue of airports as LocalAirportInfo values and answers lookups by
 * airport code. Each airport is one property, and three lists group those same instances: all
 * airports, domestic airports, and domestic airports without Dhaka. Each lookup scans one list in
 * order and returns the first entry whose code matches, ignoring case, or null if none does.
 * Origin lookups use the full domestic list and destination lookups use the list without Dhaka, so
 * a position returned for one side means something only within that side's list.
 */
package android.gozayaan.hometown.data

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.models.local.LocalAirportInfo

/**
 * Properties are initialized in declaration order when the object is first used, so each list
 * below must stay after the airport properties it references; a list moved above them would
 * capture null entries.
 */
object LocalAirportList {

    //region International
    val localAirportSingaporeChangi = LocalAirportInfo(
        "Singapore Changi Airport",
        "চাঙ্গি আন্তর্জাতিক বিমান বন্দর",
        "sin",
        "সিঙ্গাপুর",
        "Singapore",
        R.drawable.singapore
    )

    /**
     * Dhaka is the only airport that is both in the international region and in the domestic list,
     * and it is left out of the destination list alone.
     */
    val localAirportHazratShahJalal = LocalAirportInfo(
        "Hazrat Shahjalal International Airport",
        "হযরত শাহজালাল আন্তঃ বিমান বন্দর",
        "dac",
        "ঢাকা",
        "Dhaka",
        R.drawable.bangladesh
    )

    /**
     * Passes five arguments, one fewer than the two entries above, so the drawable argument takes
     * whatever default LocalAirportInfo declares for it.
     */
    val localAirportBankokSubornoVomi = LocalAirportInfo(
        "Suvarnabhumi Airport",
        "সুবর্ণভূমি বিমানবন্দর",
        "bkk",
        "ব্যাংকক",
        "Bangkok"
    )
    val localAirportDelhiIndiraGandhi = LocalAirportInfo(
        "Indira Gandhi International Airport",
        "ইন্দিরা গান্ধী আন্তর্জাতিক বিমানবন্দর",
        "del",
        "দিল্লী",
        "Delhi"
    )
    val localAirportKualalumpurInternational = LocalAirportInfo(
        "Kuala Lumpur International Airport",
        "কুয়ালালামপুর আন্তর্জাতিক বিমানবন্দর",
        "kul",
        "কুয়ালালামপুর",
        "Kuala Lumpur"
    )
    val localAirportIstumbul = LocalAirportInfo(
        "Istanbul Airport",
        "ইস্তানবুল বিমানবন্দর",
        "ist",
        "ইস্তানবুল",
        "Istanbul"
    )
    val localAirportBahrainInternational = LocalAirportInfo(
        "Bahrain Int. Airport",
        "বাহরাইন আন্তর্জাতিক বিমানবন্দর",
        "bah",
        "বাহরাইন",
        "Bahrain"
    )

    /**
     * Codes in this file mix lower case ("sin") and upper case ("SGN"); every lookup below
     * compares with ignoreCase, so the mix does not affect matching.
     */
    val localAirportVietnam = LocalAirportInfo(
        "Tan Son Nhat International Airport",
        "তান সন নাট আন্তর্জাতিক বিমানবন্দর",
        "SGN",
        "হো চি মীনঃ সিটি",
        "Ho Chi Minh City"
    )

    val localAirportNetaji = LocalAirportInfo(
        "Netaji Subhash Chandra Bose International Airport",
        "নেতাজি সুভাষ চন্দ্র বসু আন্তর্জাতিক বিমানবন্দর",
        "CCU",
        "কলকাতা",
        "Kolkata"
    )
    val localAirportChennaiInternational = LocalAirportInfo(
        "Chennai International Airport",
        "চেন্নাই আন্তর্জাতিক বিমানবন্দর",
        "MAA",
        "চেন্নাই",
        "Chennai"
    )
    //endregion

    //region Domestic
    val localAirportShahMakhdumRajshahi = LocalAirportInfo(
        "Shah Makhdum Airport",
        "শাহ মখদুম বিমানবন্দর",
        "RJH",
        "রাজশাহী",
        "Rajshahi"
    )
    val localAirportBarishal = LocalAirportInfo(
        "Barishal Airport",
        "বরিশাল বিমানবন্দর",
        "BZL",
        "বরিশাল",
        "Barishal"
    )
    val localAirportSylhetOsmanyInter = LocalAirportInfo(
        "Osmani International Airport",
        "ওসমানী আন্তর্জাতিক বিমানবন্দর",
        "ZYL",
        "সিলেট",
        "Sylhet"
    )
    val localAirportSaidpur = LocalAirportInfo(
        "Saidpur Airport",
        "সৈয়দপুর বিমানবন্দর",
        "SPD",
        "সৈয়দপুর",
        "Saidpur"
    )
    val localAirportCoxBazar = LocalAirportInfo(
        "Cox's Bazar Airport",
        "কক্সবাজার বিমানবন্দর",
        "CXB",
        "কক্সবাজার",
        "Cox's Bazar"
    )


    val localAirportChattagramShahAmanatInter = LocalAirportInfo(
        "Shah Amanat Intl. Airport",
        "শাহ আমানত আন্তর্জাতিক বিমানবন্দর",
        "CGP",
        "চট্টগ্রাম",
        "Chattogram"
    )
    val localAirportJessor = LocalAirportInfo(
        "Jessore Airport",
        "যশোর বিমানবন্দর",
        "JSR",
        "যশোর",
        "Jessore"
    )
    //endregion

    val localAirportKempegowdaInternationalAirportBengaluru = LocalAirportInfo(
        "Kempegowda International Airport Bengaluru",
        "কেম্পেগৌড়া আন্তর্জাতিক বিমানবন্দর বেঙ্গালুরু",
        "BLR",
        "বেঙ্গালুরু",
        "Bengaluru"
    )
    val localAirportGoaInternational = LocalAirportInfo(
        "Goa International Airport",
        "গোয়া আন্তর্জাতিক বিমানবন্দর",
        "GOI",
        "গোয়া",
        "Goa"
    )
    val localAirportBagdograInternationalSiliguri = LocalAirportInfo(
        "Bagdogra International Airport",
        "বাগডোগরা আন্তর্জাতিক বিমানবন্দর",
        "IXB",
        "শিলিগুড়ি",
        "Siliguri"
    )
    val localAirportJayprakashNarayanPatna = LocalAirportInfo(
        "Jayprakash Narayan Airport",
        "জয়প্রকাশ নারায়ণ বিমানবন্দর",
        "PAT",
        "পাটনা",
        "Patna"
    )
    val localAirportSrinagarInternational = LocalAirportInfo(
        "Srinagar International Airport",
        "শ্রীনগর আন্তর্জাতিক বিমানবন্দর",
        "SXR",
        "শ্রীনগর",
        "Srinagar"
    )
    val localAirportCoimbatoreInternational = LocalAirportInfo(
        "Coimbatore International Airport",
        "কোয়েম্বাটোর আন্তর্জাতিক বিমানবন্দর",
        "CJB",
        "কোয়েম্বাটোর",
        "Coimbatore"
    )
    val localAirportRajivGandhiInternational = LocalAirportInfo(
        "Rajiv Gandhi International Airport",
        "রাজীব গান্ধী আন্তর্জাতিক বিমানবন্দর",
        "HYD",
        "হায়দ্রাবাদ",
        "Hyderabad"
    )
    val localAirportPuneInternational = LocalAirportInfo(
        "Pune International Airport",
        "পুনে আন্তর্জাতিক বিমানবন্দর",
        "PNQ",
        "পুনে",
        "Pune"
    )
    val localAirportChhatrapatiShivajiMaharajInternational = LocalAirportInfo(
        "Chhatrapati Shivaji Maharaj International Airport",
        "ছত্রপতি শিবাজী আন্তর্জাতিক বিমানবন্দর",
        "BOM",
        "মুম্বাই",
        "Mumbai"
    )

    /**
     * Order here defines the positions returned by getSelectedOriginAirportPositionByAirportCode,
     * so reordering entries changes those indices; Dhaka sits at index 1.
     */
    val localDomesticAirportList = arrayListOf(
        localAirportShahMakhdumRajshahi,
        localAirportHazratShahJalal,
        localAirportBarishal,
        localAirportSylhetOsmanyInter,
        localAirportSaidpur,
        localAirportCoxBazar,
        localAirportChattagramShahAmanatInter,
        localAirportJessor
    )

    /**
     * Same order as the domestic list with Dhaka removed, so every airport after Rajshahi has an
     * index one lower here; for example, Barishal is 2 there and 1 here.
     */
    val localDomesticAirportWithoutDhakaList = arrayListOf(
        localAirportShahMakhdumRajshahi,
        localAirportBarishal,
        localAirportSylhetOsmanyInter,
        localAirportSaidpur,
        localAirportCoxBazar,
        localAirportChattagramShahAmanatInter,
        localAirportJessor
    )

    /**
     * Dhaka is listed twice, at indices 1 and 11; getAirportByAirportCode stops at the first
     * match, so it never returns the second entry.
     */
    val localAirportList = arrayListOf(
        localAirportSingaporeChangi,
        localAirportHazratShahJalal,
        localAirportBankokSubornoVomi,
        localAirportDelhiIndiraGandhi,
        localAirportKualalumpurInternational,
        localAirportIstumbul,
        localAirportBahrainInternational,
        localAirportVietnam,
        localAirportNetaji,
        localAirportChennaiInternational,
        localAirportShahMakhdumRajshahi,
        localAirportHazratShahJalal,
        localAirportBarishal,
        localAirportSylhetOsmanyInter,
        localAirportSaidpur,
        localAirportCoxBazar,
        localAirportChattagramShahAmanatInter,
        localAirportJessor,
        localAirportKempegowdaInternationalAirportBengaluru,
        localAirportGoaInternational,
        localAirportBagdograInternationalSiliguri,
        localAirportJayprakashNarayanPatna,
        localAirportSrinagarInternational,
        localAirportCoimbatoreInternational,
        localAirportRajivGandhiInternational,
        localAirportPuneInternational,
        localAirportChhatrapatiShivajiMaharajInternational
    )

    /**
     * Searches every airport, international and domestic, in list order and returns the first
     * entry whose code equals airportCode ignoring case, so "bkk" and "BKK" both give the Bangkok
     * entry, and an unknown code gives null.
     */
    fun getAirportByAirportCode(airportCode: String?): LocalAirportInfo? {
        // forEach is inline, so the return inside the lambda exits this function instead of moving
        // on to the next element.
        localAirportList.forEach { localAirportInfo ->
            if (localAirportInfo.englishCode.equals(airportCode, ignoreCase = true)) {
                return localAirportInfo
            }
        }
        return null
    }

    /**
     * Only domestic airports are searched, so a code such as "SIN" returns null even though it is
     * in localAirportList; on a match it returns the entry's airportCityName, not the entry.
     */
    fun getDomAirportCityNameCode(airportCode: String?): String? {
        localDomesticAirportList.forEach { localAirportInfo ->
            if (localAirportInfo.englishCode.equals(airportCode, ignoreCase = true)) {
                return localAirportInfo.airportCityName
            }
        }
        return null
    }

    //whileDestinationCityChange
    fun getSelectedDestinationAirportByAirportCode(airportCode: String?): LocalAirportInfo? {
        // Destination choices exclude Dhaka, so "DAC" returns null here, while the origin lookup
        // below finds it.
        return localDomesticAirportWithoutDhakaList.getSelectedDomAirportByAirportCode(airportCode)
    }

    fun getSelectedDestinationAirportPositionByAirportCode(airportCode: String?): Int? {
        return localDomesticAirportWithoutDhakaList.getSelectedDomAirportPositionByAirportCode(airportCode)
    }

    /**
     * As a member extension, this can be called on a list only inside LocalAirportList or in a
     * scope that has the object as receiver; the index from forEachIndexed is unused, and the
     * first matching entry wins.
     */
    fun ArrayList<LocalAirportInfo>.getSelectedDomAirportByAirportCode(airportCode: String?): LocalAirportInfo? {
        forEachIndexed { index, localAirportInfo ->
            if (localAirportInfo.englishCode.equals(airportCode, ignoreCase = true)) {
                return localAirportInfo
            }
        }
        return null
    }

    /**
     * Returns the index within the receiver list, so one code can give different positions in
     * different lists: "CXB" is 5 in localDomesticAirportList and 4 in
     * localDomesticAirportWithoutDhakaList; null means no match.
     */
    fun ArrayList<LocalAirportInfo>.getSelectedDomAirportPositionByAirportCode(airportCode: String?): Int? {
        forEachIndexed { index, localAirportInfo ->
            if (localAirportInfo.englishCode.equals(airportCode, ignoreCase = true)) {
                return index
            }
        }
        return null
    }

    //whileOriginCityChange
    fun getSelectedOriginAirportByAirportCode(airportCode: String?): LocalAirportInfo? {
        // Origin lookups search the full domestic list, Dhaka included, so positions from the
        // paired function below start with Rajshahi at 0 and Dhaka at 1.
        return localDomesticAirportList.getSelectedDomAirportByAirportCode(airportCode)
    }

    fun getSelectedOriginAirportPositionByAirportCode(airportCode: String?): Int? {
        return localDomesticAirportList.getSelectedDomAirportPositionByAirportCode(airportCode)
    }
}
