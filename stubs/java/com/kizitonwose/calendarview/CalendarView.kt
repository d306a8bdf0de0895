// Stand-in for kizitonwose CalendarView 1.x (com.kizitonwose.calendarview, JitPack only, not served
// here): a RecyclerView of months, each a header and rows of seven day views, with only the
// members the app calls. Layout attributes: cv_dayViewResource, cv_monthHeaderResource,
// cv_monthFooterResource and cv_orientation (0 horizontal, 1 vertical, the default).
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

open class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var dayViewResource: Int = 0
        set(value) { field = value; invalidateViews() }
    var monthHeaderResource: Int = 0
        set(value) { field = value; invalidateViews() }
    var monthFooterResource: Int = 0
        set(value) { field = value; invalidateViews() }

    var dayBinder: DayBinder<*>? = null
        set(value) { field = value; invalidateViews() }
    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) { field = value; invalidateViews() }
    var monthFooterBinder: MonthHeaderFooterBinder<*>? = null
        set(value) { field = value; invalidateViews() }

    var orientation: Int = VERTICAL
        set(value) {
            field = value
            (layoutManager as? LinearLayoutManager)?.orientation = value
        }

    private val months = ArrayList<CalendarMonth>()
    private val monthAdapter = MonthAdapter()

    init {
        readAttr(attrs, "cv_dayViewResource")?.let { dayViewResource = it }
        readAttr(attrs, "cv_monthHeaderResource")?.let { monthHeaderResource = it }
        readAttr(attrs, "cv_monthFooterResource")?.let { monthFooterResource = it }
        readAttr(attrs, "cv_orientation")?.let { orientation = it }
        itemAnimator = null
    }

    /** Reads one of the cv_* attributes the app declares, by name, as a resource id or an int. */
    private fun readAttr(attrs: AttributeSet?, name: String): Int? {
        if (attrs == null) return null
        val attr = context.resources.getIdentifier(name, "attr", context.packageName)
        if (attr == 0) return null
        val a = context.obtainStyledAttributes(attrs, intArrayOf(attr))
        try {
            if (!a.hasValue(0)) return null
            val res = a.getResourceId(0, 0)
            return if (res != 0) res else a.getInt(0, 0)
        } finally {
            a.recycle()
        }
    }

    /** Shows the months from [startMonth] to [endMonth], each week starting on [firstDayOfWeek]. */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        months.clear()
        var month = startMonth
        while (!month.isAfter(endMonth)) {
            months.add(CalendarMonth.of(month, firstDayOfWeek))
            month = month.plusMonths(1)
        }
        if (layoutManager == null) layoutManager = LinearLayoutManager(context, orientation, false)
        if (adapter !== monthAdapter) adapter = monthAdapter
        invalidateViews()
    }

    /** Rebinds every month, header and day; for a change of selection or data. */
    fun notifyCalendarChanged() = invalidateViews()

    fun notifyDateChanged(date: LocalDate, owner: DayOwner = DayOwner.THIS_MONTH) {
        val index = months.indexOfFirst { m -> m.weekDays.any { w -> w.any { it.date == date && it.owner == owner } } }
        if (index >= 0) monthAdapter.notifyItemChanged(index)
    }

    fun notifyMonthChanged(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) monthAdapter.notifyItemChanged(index)
    }

    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) scrollToPosition(index)
    }

    fun smoothScrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) smoothScrollToPosition(index)
    }

    fun scrollToDate(date: LocalDate, owner: DayOwner = DayOwner.THIS_MONTH) {
        val month = when (owner) {
            DayOwner.PREVIOUS_MONTH -> YearMonth.from(date).plusMonths(1)
            DayOwner.NEXT_MONTH -> YearMonth.from(date).minusMonths(1)
            DayOwner.THIS_MONTH -> YearMonth.from(date)
        }
        scrollToMonth(month)
    }

    fun scrollToDay(day: CalendarDay) = scrollToDate(day.date, day.owner)

    /** The first month on screen, or null before the months are laid out. */
    fun findFirstVisibleMonth(): CalendarMonth? {
        val lm = layoutManager as? LinearLayoutManager ?: return null
        return months.getOrNull(lm.findFirstVisibleItemPosition())
    }

    fun findLastVisibleMonth(): CalendarMonth? {
        val lm = layoutManager as? LinearLayoutManager ?: return null
        return months.getOrNull(lm.findLastVisibleItemPosition())
    }

    fun findFirstVisibleDay(): CalendarDay? =
        findFirstVisibleMonth()?.weekDays?.flatten()?.firstOrNull { it.owner == DayOwner.THIS_MONTH }

    private fun invalidateViews() {
        if (adapter === monthAdapter) monthAdapter.notifyDataSetChanged()
    }

    private class MonthHolder(val root: LinearLayout) : ViewHolder(root) {
        var header: View? = null
        var headerRes = 0
        var footer: View? = null
        var footerRes = 0
        val weeks = LinearLayout(root.context).apply { orientation = LinearLayout.VERTICAL }
        var dayRes = 0
    }

    private inner class MonthAdapter : Adapter<MonthHolder>() {
        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
            val root = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            return MonthHolder(root).also { root.addView(it.weeks) }
        }

        override fun onBindViewHolder(holder: MonthHolder, position: Int) {
            val month = months[position]
            val inflater = LayoutInflater.from(holder.root.context)
            // Header and footer views are made once per resource and keep their container as tag.
            if (holder.headerRes != monthHeaderResource) {
                holder.header?.let { holder.root.removeView(it) }
                holder.header = if (monthHeaderResource != 0) inflater.inflate(monthHeaderResource, holder.root, false) else null
                holder.header?.let { holder.root.addView(it, 0) }
                holder.headerRes = monthHeaderResource
            }
            if (holder.footerRes != monthFooterResource) {
                holder.footer?.let { holder.root.removeView(it) }
                holder.footer = if (monthFooterResource != 0) inflater.inflate(monthFooterResource, holder.root, false) else null
                holder.footer?.let { holder.root.addView(it) }
                holder.footerRes = monthFooterResource
            }
            holder.header?.let { bindHeaderFooter(monthHeaderBinder, it, month) }
            holder.footer?.let { bindHeaderFooter(monthFooterBinder, it, month) }

            if (holder.dayRes != dayViewResource) {
                holder.weeks.removeAllViews()
                holder.dayRes = dayViewResource
            }
            if (dayViewResource == 0) return
            while (holder.weeks.childCount > month.weekDays.size) holder.weeks.removeViewAt(holder.weeks.childCount - 1)
            while (holder.weeks.childCount < month.weekDays.size) {
                val row = LinearLayout(holder.root.context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    weightSum = 7f
                }
                repeat(7) {
                    val day = inflater.inflate(dayViewResource, row, false)
                    val lp = day.layoutParams
                    row.addView(day, LinearLayout.LayoutParams(0, lp?.height ?: LayoutParams.WRAP_CONTENT, 1f))
                }
                holder.weeks.addView(row)
            }
            month.weekDays.forEachIndexed { w, week ->
                val row = holder.weeks.getChildAt(w) as LinearLayout
                week.forEachIndexed { d, day -> bindDay(row.getChildAt(d), day) }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindDay(view: View, day: CalendarDay) {
        val binder = dayBinder as DayBinder<ViewContainer>? ?: return
        val container = (view.getTag(TAG_CONTAINER) as? ViewContainer)?.takeIf { view.getTag(TAG_BINDER) === binder }
            ?: binder.create(view).also {
                view.setTag(TAG_CONTAINER, it)
                view.setTag(TAG_BINDER, binder)
            }
        binder.bind(container, day)
    }

    @Suppress("UNCHECKED_CAST")
    private fun bindHeaderFooter(b: MonthHeaderFooterBinder<*>?, view: View, month: CalendarMonth) {
        val binder = b as MonthHeaderFooterBinder<ViewContainer>? ?: return
        val container = (view.getTag(TAG_CONTAINER) as? ViewContainer)?.takeIf { view.getTag(TAG_BINDER) === binder }
            ?: binder.create(view).also {
                view.setTag(TAG_CONTAINER, it)
                view.setTag(TAG_BINDER, binder)
            }
        binder.bind(container, month)
    }

    private companion object {
        // Keys for View.setTag(key, value); must be resource-id shaped (top byte non-zero).
        const val TAG_CONTAINER = 0x7e000001
        const val TAG_BINDER = 0x7e000002
    }
}
