package android.gozayaan.hometown.views.pickers.calendar

import android.view.View
import android.widget.AdapterView
import java.time.YearMonth

/**
 * A month picked from the header's dropdown. Position i is i months after the current month, the
 * order the dropdown lists them in, so the calendar is rebuilt on that month and the dropdown
 * marks it.
 */
class MonthSelectListener(val fragment: DatePickerFragment, val container: MonthHeaderContainer) :
    AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.selectedPosition = position
        fragment.setupCalendar(YearMonth.now().plusMonths(position.toLong()), fragment.viewModel.pendingItems)
    }
}
