package fragmentbindings;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.datepicker.QrCodeViewBinding;
import layouts.AirportInfoBinding;
import viewbindings.DateContainerBinding;

// Holds calendar_picker_layout, which the date picker binds itself.
public final class FragmentDatePickerBinding {
  public final ConstraintLayout root;
  public final ConstraintLayout continueLayout;
  public final LinearLayoutCompat holidayButton;
  public final AppCompatTextView titleText;
  public final LinearLayoutCompat holidayInfo;
  /** The month calendar; typed View until the calendar library's CalendarView is available. */
  public final View calendar;
  /** The click listeners' names for calendar and continueLayout. */
  public final View calendarView;
  public final ConstraintLayout clearLayout;
  public final QrCodeViewBinding toolbar;
  public final RecyclerView holidayList;
  public final DateContainerBinding dateContainer;
  public final AppCompatTextView continueText;
  /** The airport header; the date picker's own lookups don't fill it, so it starts null. */
  public AirportInfoBinding airportInfo;

  public FragmentDatePickerBinding(ConstraintLayout root, ConstraintLayout continueLayout,
      LinearLayoutCompat holidayButton, AppCompatTextView titleText, LinearLayoutCompat holidayInfo,
      View calendar, QrCodeViewBinding toolbar, RecyclerView holidayList,
      DateContainerBinding dateContainer, AppCompatTextView continueText) {
    this.root = root;
    this.continueLayout = continueLayout;
    this.holidayButton = holidayButton;
    this.titleText = titleText;
    this.holidayInfo = holidayInfo;
    this.calendar = calendar;
    this.calendarView = calendar;
    this.clearLayout = continueLayout;
    this.toolbar = toolbar;
    this.holidayList = holidayList;
    this.dateContainer = dateContainer;
    this.continueText = continueText;
  }
}
