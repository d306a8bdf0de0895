/*
 * Handles taps whose meaning depends on variant: 0 steps the date picker back one month, 1 steps
 * it forward, and any other value selects a remittance transaction. The month variants expect
 * target to be a DatePickerFragment, holder a MonthHeaderContainer and data the YearMonth being
 * shown. They do nothing when the calendar reports no visible month. The transaction variant
 * expects a PositionHolder, a RemittanceTransactionAdapter and a RemittanceItem.
 */
package android.gozayaan.hometown.views.pickers.calendar

import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.remittance.RemittanceItem
import android.gozayaan.hometown.data.utils.nextMonthSelectedEvent
import android.gozayaan.hometown.data.utils.previousMonthSelectedEvent
import android.view.View
import com.kizitonwose.calendarview.CalendarView
import com.segment.analytics.Properties
import java.io.Serializable
import java.time.YearMonth
import t.PositionHolder
import t.RemittanceTransactionAdapter

/** Click handler for month navigation and remittance transaction items, chosen by [variant]. */
class NavClickListener(
    val target: Any, val holder: Any, val data: Serializable, val variant: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (variant) {
            0 -> {
                val fragment = target as DatePickerFragment
                val monthContainer = holder as MonthHeaderContainer
                (fragment.binding!!.calendar as CalendarView).findFirstVisibleMonth()?.let {
                    // The analytics event fires only when the button's tint equals the
                    // color_text_color_100_enb_dis state list. The month change below happens
                    // either way.
                    if (monthContainer.previousButton.imageTintList ==
                        fragment.requireContext().getColorStateList(R.color.color_text_color_100_enb_dis)
                    ) {
                        previousMonthSelectedEvent(Properties())
                    }
                    (fragment.binding!!.calendar as CalendarView).scrollToMonth(it.yearMonth.minusMonths(1))
                    (data as YearMonth).minusMonths(1).let { yearMonth ->
                        fragment.setupCalendar(yearMonth, fragment.viewModel.pendingItems)
                    }
                    // Moves the fragment's selectedPosition down by one, mirroring the increment
                    // in variant 1; for example, 3 becomes 2 after stepping back.
                    fragment.selectedPosition --
                }
            }
            1 -> {
                val fragment = target as DatePickerFragment
                val monthContainer = holder as MonthHeaderContainer
                (fragment.binding!!.calendar as CalendarView).findFirstVisibleMonth()?.let {
                    if (monthContainer.nextButton.imageTintList ==
                        fragment.requireContext().getColorStateList(R.color.color_text_color_100_enb_dis)
                    ) {
                        // Same tint check as variant 0, this time on the next button, before the
                        // calendar is rebuilt for the following month.
                        nextMonthSelectedEvent(Properties())
                    }
                    (data as YearMonth).plusMonths(1).let { yearMonth ->
                        fragment.setupCalendar(yearMonth, fragment.viewModel.pendingItems)
                    }
                    fragment.selectedPosition ++
                }
            }
            else -> {
                val fragment = target as PositionHolder
                // A negative b() ends the click without any change.
                if (fragment.b() >= 0) {
                    val adapter = holder as RemittanceTransactionAdapter
                    val transactionFragment = adapter.fragment
                    val id = (data as RemittanceItem).id
                    // For logged-in users the item's id is written to selectedTransactionId.
                    // Otherwise onLoginRequired runs and the id is not stored.
                    if (PrefManager.isLoggedIn()) {
                        transactionFragment.viewModel.selectedTransactionId.value = id
                    } else {
                        transactionFragment.onLoginRequired()
                    }
                }

            }
        }
    }
}
