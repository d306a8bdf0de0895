package search

import android.app.Activity
import android.gozayaan.hometown.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J13: the calendar stand-in lays out the date picker's month as the picker's layout asks. */
@RunWith(RobolectricTestRunner::class)
class CalendarStandInTest {

    private fun laidOut(): CalendarView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        activity.setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        val root = LayoutInflater.from(activity).inflate(R.layout.calendar_picker_layout, FrameLayout(activity), false)
        activity.setContentView(root, ViewGroup.LayoutParams(1080, 1920))
        return root.findViewById(R.id.calendarView)
    }

    private fun layout(v: View) {
        v.rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.rootView.layout(0, 0, 1080, 1920)
    }

    @Test
    fun oneMonthInMondayFirstWeeksWithItsHeader() {
        val calendar = laidOut()
        assertEquals(R.layout.calendar_day_layout, calendar.dayViewResource)
        assertEquals(R.layout.calendar_month_header, calendar.monthHeaderResource)

        val days = ArrayList<CalendarDay>()
        val headers = ArrayList<YearMonth>()
        val march = YearMonth.of(2026, 3)
        calendar.setup(march, march, DayOfWeek.MONDAY)
        calendar.dayBinder = object : DayBinder<ViewContainer> {
            override fun create(view: View) = ViewContainer(view)
            override fun bind(container: ViewContainer, day: CalendarDay) { days.add(day) }
        }
        calendar.monthHeaderBinder = object : MonthHeaderFooterBinder<ViewContainer> {
            override fun create(view: View) = ViewContainer(view)
            override fun bind(container: ViewContainer, month: CalendarMonth) { headers.add(month.yearMonth) }
        }
        layout(calendar)

        // 1 March 2026 is a Sunday: six February days lead, five April days fill the last week.
        assertEquals(42, days.size)
        assertEquals(CalendarDay(LocalDate.of(2026, 2, 23), DayOwner.PREVIOUS_MONTH), days.first())
        assertEquals(31, days.count { it.owner == DayOwner.THIS_MONTH })
        assertEquals(CalendarDay(LocalDate.of(2026, 4, 5), DayOwner.NEXT_MONTH), days.last())
        assertTrue(days.chunked(7).all { it.first().date.dayOfWeek == DayOfWeek.MONDAY })
        assertEquals(listOf(march), headers)
        assertEquals(march, calendar.findFirstVisibleMonth()?.yearMonth)

        // A changed selection rebinds every day cell.
        days.clear()
        calendar.notifyCalendarChanged()
        layout(calendar)
        assertEquals(42, days.size)
    }

    @Test
    fun aMonthOutsideTheRangeIsNotShown() {
        val calendar = laidOut()
        calendar.setup(YearMonth.of(2026, 5), YearMonth.of(2026, 4), DayOfWeek.MONDAY)
        layout(calendar)
        assertEquals(null, calendar.findFirstVisibleMonth())
        assertEquals(0, calendar.adapter!!.itemCount)
    }
}
