package resultlisteners

import android.gozayaan.hometown.views.pickers.calendar.DatePickerFragment
import android.gozayaan.hometown.views.pickers.calendar.MonthPickerFragment
import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import java.time.YearMonth

/**
 * Fragment results, chosen by kind. Kind 13: the month picker's choice reaches the date picker,
 * whose calendar moves to that month (the position is months after the current one).
 */
class ResultListenerDispatcher(val kind: Int, val target: Any) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        when (kind) {
            13 -> {
                val fragment = target as DatePickerFragment
                val position = result.getInt(MonthPickerFragment.MONTH_POSITION, fragment.selectedPosition)
                fragment.selectedPosition = position
                fragment.setupCalendar(YearMonth.now().plusMonths(position.toLong()), fragment.viewModel.pendingItems)
            }
        }
    }
}
