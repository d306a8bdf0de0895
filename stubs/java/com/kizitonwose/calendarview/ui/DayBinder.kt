// Stand-in for kizitonwose CalendarView 1.x (com.kizitonwose.calendarview, JitPack only, not served
// here): creates a container for each day view and binds a day to it.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}
