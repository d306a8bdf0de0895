package android.gozayaan.hometown.views.pickers.model

import java.io.Serializable
import java.time.LocalDate

/** The departure (start) and return (end) dates a date picker holds; null means not chosen yet. */
data class Dates(
    var startDate: LocalDate? = null,
    var endDate: LocalDate? = null
) : Serializable
