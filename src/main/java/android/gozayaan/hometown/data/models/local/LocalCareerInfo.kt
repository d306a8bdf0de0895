package android.gozayaan.hometown.data.models.local

/**
 * An airline (carrier) the app knows locally: its names, IATA code and logo drawable.
 */
data class LocalCareerInfo(
    val careerEnglishName: String,
    val careerCode: String,
    val careerBanglaName: String,
    val careerLogo: Int?
)
