// Stand-in for kizitonwose CalendarView 1.x (com.kizitonwose.calendarview, JitPack only, not served
// here): which month a day cell belongs to.
package com.kizitonwose.calendarview.model

enum class DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
