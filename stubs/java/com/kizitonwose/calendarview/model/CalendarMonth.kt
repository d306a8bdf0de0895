// Stand-in for kizitonwose CalendarView 1.x (com.kizitonwose.calendarview, JitPack only, not served
// here): one month with its weeks of day cells.
package com.kizitonwose.calendarview.model

import java.io.Serializable
import java.time.DayOfWeek
import java.time.YearMonth

data class CalendarMonth(
    val yearMonth: YearMonth,
    val weekDays: List<List<CalendarDay>>,
    val indexInSameMonth: Int = 0,
    val numberOfSameMonth: Int = 1
) : Serializable {
    val year: Int get() = yearMonth.year
    val month: Int get() = yearMonth.monthValue

    companion object {
        /**
         * Lays out a month in rows of seven starting on [firstDayOfWeek]: the first row begins with
         * the previous month's last days (in-dates) and the last row ends with the next month's
         * first days (out-dates), as the library's default ALL_MONTHS / END_OF_ROW styles do.
         */
        fun of(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
            val first = yearMonth.atDay(1)
            val lead = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
            val days = ArrayList<CalendarDay>()
            for (i in lead downTo 1) days.add(CalendarDay(first.minusDays(i.toLong()), DayOwner.PREVIOUS_MONTH))
            for (d in 1..yearMonth.lengthOfMonth()) days.add(CalendarDay(yearMonth.atDay(d), DayOwner.THIS_MONTH))
            var next = yearMonth.atEndOfMonth().plusDays(1)
            while (days.size % 7 != 0) {
                days.add(CalendarDay(next, DayOwner.NEXT_MONTH))
                next = next.plusDays(1)
            }
            return CalendarMonth(yearMonth, days.chunked(7))
        }
    }
}
