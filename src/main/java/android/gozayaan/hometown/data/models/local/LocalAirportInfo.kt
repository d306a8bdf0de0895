package android.gozayaan.hometown.data.models.local

import android.gozayaan.hometown.data.PrefManager

/**
 * An airport the app knows without a backend call. The names shown follow the app language:
 * Bangla for "bn", English otherwise.
 */
data class LocalAirportInfo(
    val airportEnglishName: String,
    val airportBanglaName: String,
    val englishCode: String?,
    val cityBanglaName: String,
    val cityEnglishName: String,
    val flag: Int? = null
) {
    val airportCityName: String
        get() = if (PrefManager.language == "bn") cityBanglaName else cityEnglishName

    val airportFullNameWithoutCity: String
        get() = if (PrefManager.language == "bn") airportBanglaName else airportEnglishName

    val airportFullName: String
        get() = "$airportFullNameWithoutCity, $airportCityName"
}
