// Stand-in for kizitonwose CalendarView 1.x (com.kizitonwose.calendarview, JitPack only, not served
// here): one day cell of a month grid.
package com.kizitonwose.calendarview.model

import java.io.Serializable
import java.time.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner) : Serializable {
    val day: Int get() = date.dayOfMonth
}
